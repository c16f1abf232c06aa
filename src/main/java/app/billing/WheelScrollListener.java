/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package app.billing;

import kankan.wheel.widget.WheelView;

public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
