// Working replacement of a swipe-back activity base: a rightward drag that starts at the left edge
// and covers a third of the screen width closes the screen. On by default.
package swipeback;

import android.app.Activity;
import android.view.MotionEvent;

public class SwipeBackActivity extends Activity {

    private boolean swipeBackEnable = true;
    private boolean tracking;
    private float downX, downY;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= 20 * getResources().getDisplayMetrics().density;
            } else if (tracking && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
                float dx = ev.getX() - downX;
                if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > Math.abs(ev.getY() - downY)) {
                    tracking = false;
                    finish();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
