/*
 * Tests where the launcher sends each kind of user. ProductCategoryActivity is launched through
 * Screens.launch, which skips the rest of the lifecycle when the activity finishes in onCreate.
 * Screens.next then follows whatever it started. The stored preferences choose the case: nothing
 * stored, an admin id, or a signed-in customer.
 */
package com.galvivel.adislapp;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher, as the manifest starts it, sends each kind of user to the right screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void signedOutUserGoesToLogin() throws Exception {
        Activity home = Screens.launch(ProductCategoryActivity.class, null);
        // Finishing in onCreate marks a redirect; launch skipped start and resume, and next starts
        // the activity it handed on to.
        assertTrue(home.isFinishing());
        assertTrue(Screens.next(home) instanceof LoginActivity);
    }

    @Test
    public void adminGoesToDashboard() throws Exception {
        // Only the admin id is stored, with no customer entries, and that alone sends home to the
        // dashboard.
        Screens.prefs()
                .edit().putString(Screens.context().getString(R.string.login_admin_id), "admin").commit();
        Activity home = Screens.launch(ProductCategoryActivity.class, null);
        assertTrue(home.isFinishing());
        assertTrue(Screens.next(home) instanceof AdminDashboardActivity);
    }

    @Test
    public void customerStaysOnHomeWithDrawerHeaderAndCartCount() throws Exception {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
        ProductCategoryActivity home = Screens.launch(ProductCategoryActivity.class, null);
        assertFalse(home.isFinishing());
        NavigationView navigation = home.findViewById(R.id.navigationView);
        assertEquals("Ravi Kumar - 9876543210",
                ((TextView) navigation.getHeaderView(0).findViewById(R.id.profileHeaderTextView)).getText().toString());
        // The drawer must start closed.
        assertFalse(((DrawerLayout) home.findViewById(R.id.adisilDrawerLayout)).isDrawerOpen(android.view.Gravity.START));
        // The count reads 0 because ServerTest's setup reset the cart before the test.
        assertEquals("0", ((TextView) home.categoryToolbar.findViewById(R.id.viewCartTextView)).getText().toString());
        // the first start syncs the catalogue and draws the category grid
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.categoryLinearLayout)).getChildCount());
    }
}
