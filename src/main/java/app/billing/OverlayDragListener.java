package app.billing;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.oblatia.ui.CallerIDService;

/**
 * Lets the user drag the overlay window. Releasing it low on the screen stops the service.
 */
public class OverlayDragListener implements View.OnTouchListener {
    final CallerIDService service;
    private final WindowManager.LayoutParams params;
    private int initialX;
    private int initialY;
    private float touchStartX;
    private float touchStartY;

    public OverlayDragListener(CallerIDService service, WindowManager.LayoutParams paramsReference) {
        this.service = service;
        this.params = paramsReference;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            default: {
                return false;
            }
            // The position is the start position plus the finger's raw offset since
            // ACTION_DOWN. Raw coordinates stay stable while the view itself moves.
            case MotionEvent.ACTION_MOVE: {
                this.params.x = this.initialX + (int) (event.getRawX() - this.touchStartX);
                this.params.y = this.initialY + (int) (event.getRawY() - this.touchStartY);
                CallerIDService.getWindowManager(this.service).updateViewLayout(CallerIDService.getRootLayout(this.service), this.params);
                // Beyond a raw Y of 950 the overlay is pinned at (320, 1000).
                if (event.getRawY() > 950.0f) {
                    this.params.x = 320;
                    this.params.y = 1000;
                    CallerIDService.getWindowManager(this.service).updateViewLayout(CallerIDService.getRootLayout(this.service), this.params);
                }
                return true;
            }
            // Released past the same 950 line, it stops the service.
            case MotionEvent.ACTION_UP: {
                if (event.getRawY() > 950.0f) {
                    this.service.stopSelf();
                }
                return true;
            }
            // A touch down records the start values that every following move is measured from.
            case MotionEvent.ACTION_DOWN: {
                this.initialX = this.params.x;
                this.initialY = this.params.y;
                this.touchStartX = event.getRawX();
                this.touchStartY = event.getRawY();
                return true;
            }

        }
    }
}
