/*
 * Robolectric tests of the admin dashboard. Before each test, three orders are added to the server
 * and the admin marker is stored in SharedPreferences. The tests check the pending count label,
 * the two buttons that open the pending-orders and product-list screens, and the logout question
 * with both answers. They also check that an error page from the count request shows the error
 * message instead of a count.
 */
package com.galvivel.adislapp;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin dashboard: the open order count, the two list buttons, logout behind a question. */
@RunWith(RobolectricTestRunner.class)
public class AdminDashboardTest extends ServerTest {

    private SharedPreferences prefs;

    @Before
    public void prepare() {
        // The dashboard is expected to count two of these three orders as pending.
        Screens.addOrder(server, "Ravi Kumar", "9876543210", 75, false);
        Screens.addOrder(server, "Ravi Kumar", "9876543210", 40, true);
        Screens.addOrder(server, "Meena Devi", "9123456780", 120, false);
        prefs = Screens.prefs();
        // commit writes synchronously, so the admin marker is in place before any dashboard
        // launches.
        prefs.edit().putString(Screens.context().getString(R.string.login_admin_id), "admin").commit();
    }

    @Test
    public void showsOpenOrderCountAndOpensPendingOrdersAndProductList() throws Exception {
        AdminDashboardActivity dashboard = Screens.launch(AdminDashboardActivity.class, null);
        // The label shows "Total Pending Orders - " followed by the count that the server
        // returned.
        assertEquals("Total Pending Orders - 2", ((TextView) dashboard.findViewById(R.id.pendingOrdersTextView)).getText().toString());

        dashboard.findViewById(R.id.pendingOrderButton).performClick();
        assertTrue(Screens.next(dashboard) instanceof PendingOrdersActivity);
        dashboard.findViewById(R.id.updateProductButton).performClick();
        assertTrue(Screens.next(dashboard) instanceof ProductListActivity);
    }

    @Test
    public void anErrorPageFromTheServerShowsTheErrorNotACount() {
        failWithErrorPage("pending_order_count");
        AdminDashboardActivity dashboard = Screens.launch(AdminDashboardActivity.class, null);
        assertEquals(dashboard.getString(R.string.error_message), Screens.latestMessage());
        // The error page's body must not end up in the count label; checking for "html" catches
        // that case.
        assertFalse(((TextView) dashboard.findViewById(R.id.pendingOrdersTextView)).getText().toString().contains("html"));
    }

    @Test
    public void logoutYesClearsAdminMarkerAndOpensLogin() throws Exception {
        AdminDashboardActivity dashboard = Screens.launch(AdminDashboardActivity.class, null);
        dashboard.findViewById(R.id.logoutButton).performClick();
        // Yes on the logout question removes the admin marker, finishes the dashboard and opens
        // login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();

        assertNull(prefs.getString(Screens.context().getString(R.string.login_admin_id), null));
        assertTrue(dashboard.isFinishing());
        assertTrue(Screens.next(dashboard) instanceof LoginActivity);
    }

    @Test
    public void logoutNoKeepsDashboard() {
        AdminDashboardActivity dashboard = Screens.launch(AdminDashboardActivity.class, null);
        dashboard.findViewById(R.id.logoutButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.settle();

        assertEquals("admin", prefs.getString(Screens.context().getString(R.string.login_admin_id), null));
        assertFalse(dashboard.isFinishing());
        // No leaves the marker in place, keeps the dashboard open and starts no activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
