// Shrunk name of the support library's DrawerLayout: the first child is the content, later children are drawers shown while open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A closed drawer is invisible but still laid out, so its rows exist. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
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

    /** Closes drawer. */
    public void f(View drawer) {
        move(drawer, false);
    }

    /** Is drawer open. */
    public boolean g(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    private void move(View drawer, boolean open) {
        if (g(drawer) == open) {
            return;
        }
        // 2: settling, 0: idle, as the support library numbers the states.
        if (listener != null) {
            listener.onDrawerStateChanged(2);
        }
        drawer.setVisibility(open ? VISIBLE : INVISIBLE);
        if (listener != null) {
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
            listener.onDrawerStateChanged(0);
        }
    }

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
