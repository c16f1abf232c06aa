/*
 * Callback for a change of a wheel's value, with old and new values.
 */
package app.billing;

import kankan.wheel.widget.WheelView;

public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
