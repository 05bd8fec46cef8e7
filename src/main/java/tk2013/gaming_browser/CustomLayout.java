/*
 * A LinearLayout whose touch dispatch reads the event's action and then passes every event to the
 * standard LinearLayout dispatch unchanged.
 */
package tk2013.gaming_browser;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomLayout extends LinearLayout {
    public CustomLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.dispatchTouchEvent(ev);
    }
}
