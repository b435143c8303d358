// Stand-in for the support library's DrawerLayout (renamed members as the app calls them), built on
// FrameLayout: a child laid out with a horizontal layout_gravity (e.g. "start") is the drawer; it is
// GONE while closed and VISIBLE while open, drawn over the content.
package android.support.v4.widget;

import a.b.h.a.c_2;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private c_2 listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (edge(getChildAt(i)) != 0) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /** addDrawerListener. */
    public void a(c_2 toggle) {
        listener = toggle;
    }

    /** isDrawerOpen. */
    public boolean f(int gravity) {
        View drawer = drawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /** openDrawer. */
    public void g(int gravity) {
        show(drawer(gravity), true);
    }

    /** closeDrawer. */
    public void a(int gravity) {
        show(drawer(gravity), false);
    }

    /** closeDrawers. */
    public void b() {
        for (int i = 0; i < getChildCount(); i++) {
            if (edge(getChildAt(i)) != 0) {
                show(getChildAt(i), false);
            }
        }
    }

    private void show(View drawer, boolean open) {
        if (drawer == null || (drawer.getVisibility() == VISIBLE) == open) {
            return;
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (listener != null) {
            listener.b();
        }
    }

    private View drawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (wanted != 0 && edge(getChildAt(i)) == wanted) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** The child's absolute horizontal layout_gravity (LEFT or RIGHT), or 0 for content. */
    private int edge(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return edge == Gravity.LEFT || edge == Gravity.RIGHT ? edge : 0;
    }
}
