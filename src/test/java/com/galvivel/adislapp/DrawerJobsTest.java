/*
 * Checks the navigation drawer shared by the customer screens under Robolectric, with a customer
 * signed in before each test. menuButton finds the toolbar's navigation button by the content
 * description the drawer toggle sets, which switches between the drawer_open and drawer_close
 * strings as the drawer opens and closes. assertOpens uses it to open the drawer, tap a menu item,
 * and check both that the drawer closed and which activity started. Other tests cover the header
 * texts, the profile image, and logout, which must clear the stored login and the cart.
 */
package com.galvivel.adislapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.catalog.CartItem;
import app.catalog.CartManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The navigation drawer of the customer screens: toolbar button, header, menu items, logout. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest extends ServerTest {

    @Before
    public void prepare() {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
    }

    @Test
    public void homeMenuButtonOpensAndClosesDrawer() {
        Activity home = Screens.launch(ProductCategoryActivity.class, null);
        DrawerLayout drawer = home.findViewById(R.id.adisilDrawerLayout);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The button is found by its drawer_open description while the drawer is closed and by
        // drawer_close once it is open, so these lookups also check that the toggle updates its
        // description.
        menuButton(home, R.string.drawer_open).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        menuButton(home, R.string.drawer_close).performClick();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void homeHeaderShowsAppAndUserAndItsImageOpensProfile() throws Exception {
        Activity home = Screens.launch(ProductCategoryActivity.class, null);
        View header = ((NavigationView) home.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals("Shop - 1.4", ((TextView) header.findViewById(R.id.navHeaderTextView)).getText().toString());
        // The user line joins the signed-in name and mobile with " - ".
        assertEquals("Ravi Kumar - 9876543210", ((TextView) header.findViewById(R.id.profileHeaderTextView)).getText().toString());
        header.findViewById(R.id.profileHeaderImageView).performClick();
        // Tapping the header image starts the profile screen, which Screens.next returns.
        assertTrue(Screens.next(home) instanceof ProfileActivity);
    }

    @Test
    public void homeMenuItemsOpenTheirScreensAndCloseDrawer() throws Exception {
        Activity home = Screens.launch(ProductCategoryActivity.class, null);
        // items and screens are parallel arrays, so each menu id at index i must open the class at
        // the same index. This includes Shop Now, which starts another product category screen
        // from the home screen.
        int[] items = {R.id.menu_shop_now, R.id.menu_order_history, R.id.menu_feedback, R.id.menu_about_us, R.id.menu_profile};
        Class<?>[] screens = {ProductCategoryActivity.class, OrderHistoryActivity.class, FeedbackActivity.class,
                AboutusActivity.class, ProfileActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Each pass reopens the drawer on the same home activity, which works because
            // assertOpens has checked that the previous item closed it.
            assertOpens(home, items[i], screens[i]);
        }
    }

    @Test
    public void homeLogoutClearsLoginAndCartAndOpensLogin() throws Exception {
        // Puts an empty item under key "k" so that a size of 0 afterwards shows that logout
        // cleared the cart, rather than finding it already empty.
        CartManager.getInstance().cart.items.put("k", new CartItem());
        Activity home = Screens.launch(ProductCategoryActivity.class, null);
        menuButton(home, R.string.drawer_open).performClick();
        home.findViewById(R.id.menu_logout).performClick();
        SharedPreferences prefs = Screens.prefs();
        // All four login keys written by signIn must be gone from the shared preferences after
        // logout.
        for (int key : new int[]{R.string.login_user_id, R.string.login_user_mobile, R.string.login_user_name, R.string.login_user_address}) {
            assertNull(prefs.getString(home.getString(key), null));
        }
        assertEquals(0, CartManager.getInstance().cart.size());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout starts the login screen with FLAG_ACTIVITY_CLEAR_TOP and finishes the home
        // activity.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void profileDrawerOpensFeedback() throws Exception {
        // This test and the three below check the drawer on each of the other screens, each
        // opening a destination other than its own screen.
        assertOpens(Screens.launch(ProfileActivity.class, null), R.id.menu_feedback, FeedbackActivity.class);
    }

    @Test
    public void feedbackDrawerOpensAboutUs() throws Exception {
        assertOpens(Screens.launch(FeedbackActivity.class, null), R.id.menu_about_us, AboutusActivity.class);
    }

    @Test
    public void aboutUsDrawerOpensOrderHistory() throws Exception {
        assertOpens(Screens.launch(AboutusActivity.class, null), R.id.menu_order_history, OrderHistoryActivity.class);
    }

    @Test
    public void orderHistoryDrawerOpensProfile() throws Exception {
        assertOpens(Screens.launch(OrderHistoryActivity.class, null), R.id.menu_profile, ProfileActivity.class);
    }

    /** Opens the drawer with the toolbar's menu button, taps the item, and checks the screen it opens. */
    private static void assertOpens(Activity from, int item, Class<?> screen) throws Exception {
        DrawerLayout drawer = from.findViewById(R.id.adisilDrawerLayout);
        menuButton(from, R.string.drawer_open).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        from.findViewById(item).performClick();
        // A tapped item must close the drawer as well as start its screen, and the opened activity
        // must not be finishing.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        Activity opened = Screens.next(from);
        assertEquals(screen, opened.getClass());
        assertFalse(opened.isFinishing());
    }

    /** The toolbar's navigation button, found by the description the drawer toggle gives it. */
    private static ImageButton menuButton(Activity activity, int description) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // contentEquals is used because getContentDescription returns a CharSequence that may
            // not be a String; children that are not image buttons are skipped.
            if (child instanceof ImageButton && activity.getString(description).contentEquals(child.getContentDescription())) {
                return (ImageButton) child;
            }
        }
        // Failing with the expected description makes a missing or changed toggle description show
        // up plainly instead of as a null click.
        throw new AssertionError("no toolbar button described as " + activity.getString(description));
    }
}
