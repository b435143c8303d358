// Stand-in for the support library's ActionBarDrawerToggle. It puts its indicator on the platform
// Toolbar's navigation button; a click on that button calls the toolbar navigation click listener.
// As the drawer's listener it syncs its state when the drawer opens or closes.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    /** Toolbar navigation click listener, read at click time. */
    private View.OnClickListener toolbarNavigationClickListener;

    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openRes;
    private final int closeRes;
    private boolean drawerIndicatorEnabled = true;
    private Drawable homeAsUpIndicator;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openRes = openRes;
        this.closeRes = closeRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolbarNavigationClickListener != null) {
                    toolbarNavigationClickListener.onClick(view);
                }
            }
        });
    }

    /** The navigation button shows the indicator and describes what a tap does. */
    public void syncState() {
        toolbar.setNavigationContentDescription(drawerLayout.isDrawerOpen(Gravity.START) ? closeRes : openRes);
        // There is no drawn drawer indicator here; only the home-as-up indicator is shown.
        toolbar.setNavigationIcon(drawerIndicatorEnabled ? null : homeAsUpIndicator);
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerIndicatorEnabled = enabled;
        syncState();
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        homeAsUpIndicator = indicator;
        syncState();
    }

    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        toolbarNavigationClickListener = listener;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
