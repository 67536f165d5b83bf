// The support library's DrawerLayout, in small working form: the first child is the content, later children are drawers shown while open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A closed drawer is invisible but still laid out, so its rows exist. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Drawers are chosen by child position here; the support library chooses them by
        // layout_gravity.
        if (indexOfChild(child) > 0) {
            child.setVisibility(INVISIBLE);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void openDrawer(View drawer) {
        move(drawer, true);
    }

    public void closeDrawer(View drawer) {
        move(drawer, false);
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    private void move(View drawer, boolean open) {
        if (isDrawerOpen(drawer) == open) {
            return;
        }
        if (listener != null) {
            listener.onDrawerStateChanged(STATE_SETTLING);
        }
        // The drawer switches at once, with no slide animation or onDrawerSlide call, unlike the
        // support library.
        drawer.setVisibility(open ? VISIBLE : INVISIBLE);
        if (listener != null) {
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
