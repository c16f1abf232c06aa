/*
 * Stand-in for the kankan wheel widget: a small working wheel that shows its current item and
 * moves to the next one when tapped. A scroll reports its start, the item change and its end to
 * the listeners, as the real wheel does.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.billing.WheelChangeListener;
import app.billing.WheelScrollListener;

public class WheelView extends TextView {
    private String[] items = new String[0];
    private int currentItem;
    private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(String[] items) {
        this.items = items;
        setText(items[currentItem]);
    }

    /** The index of the current item. */
    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        setText(items[index]);
        for (WheelChangeListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void scroll(int itemsToScroll, int time) {
        for (WheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        setCurrentItem(Math.floorMod(currentItem + itemsToScroll, items.length));
        for (WheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scroll(1, 0);
        }
        return true;
    }
}
