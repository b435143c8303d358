// Stand-in for the support library's ActionBarDrawerToggle (renamed members as the app calls them).
// It puts its indicator on the platform Toolbar's navigation button; a click on that button calls
// the field i. The DrawerLayout stand-in calls b() when the drawer opens or closes.
package a.b.h.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class c_2 {
    /** Toolbar navigation click listener, read at click time. */
    public View.OnClickListener i;

    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openRes;
    private final int closeRes;
    private boolean drawerIndicatorEnabled = true;
    private Drawable homeAsUpIndicator;

    public c_2(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openRes = openRes;
        this.closeRes = closeRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (i != null) {
                    i.onClick(view);
                }
            }
        });
    }

    /** syncState: the navigation button shows the indicator and describes what a tap does. */
    public void b() {
        toolbar.setNavigationContentDescription(drawerLayout.f(Gravity.START) ? closeRes : openRes);
        // There is no drawn drawer indicator here; only the home-as-up indicator is shown.
        toolbar.setNavigationIcon(drawerIndicatorEnabled ? null : homeAsUpIndicator);
    }

    /** setDrawerIndicatorEnabled. */
    public void a(boolean enabled) {
        drawerIndicatorEnabled = enabled;
        b();
    }

    /** setHomeAsUpIndicator. */
    public void a(Drawable indicator) {
        homeAsUpIndicator = indicator;
        b();
    }
}
