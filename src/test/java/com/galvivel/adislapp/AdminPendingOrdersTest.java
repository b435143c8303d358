/*
 * Robolectric tests for the admin's pending-orders screen, run against the test server that
 * ServerTest provides. Before each test, prepare adds three orders. The one added with true as its
 * last argument is not shown, so two cards are expected. The first open order is kept so that a
 * test can read its closed flag after the screen has acted on it. Each test launches
 * PendingOrdersActivity fresh and reads its labels through the text helper.
 */
package com.galvivel.adislapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pending orders: one card per open order, View shows the order in a dialog, Close closes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class AdminPendingOrdersTest extends ServerTest {

    /**
     * Kept from prepare so the close test can check that the server-side closed flag changes only
     * after the question is confirmed, not on the first tap.
     */
    private ShopServer.Order ravi;

    @Before
    public void prepare() {
        ravi = Screens.addOrder(server, "Ravi Kumar", "9876543210", 75, false);
        // Added with true as its last argument. showsOneCardPerOpenOrder expects two cards from
        // three orders, so this one is left out of the list.
        Screens.addOrder(server, "Ravi Kumar", "9876543210", 40, true);
        Screens.addOrder(server, "Meena Devi", "9123456780", 120, false);
    }

    /**
     * Casts the found view to TextView and returns its text as a String. It throws
     * NullPointerException if the id is not found and ClassCastException if the view is not a
     * TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOneCardPerOpenOrder() {
        PendingOrdersActivity screen = Screens.launch(PendingOrdersActivity.class, null);
        LinearLayout cards = screen.findViewById(R.id.pendingOrderLinearLayout);
        // Three orders minus the one left out gives 2 cards. Card 0 is the first order added and
        // card 1 the third.
        assertEquals(2, cards.getChildCount());
        View card = cards.getChildAt(0);
        assertEquals("Date - 02-05-2024", text(card, R.id.orderDateTextView));
        assertEquals("Ravi Kumar", text(card, R.id.customerTextView));
        assertEquals("9876543210", text(card, R.id.mobileNoTextView));
        // The 75 passed to addOrder comes back with two decimals, as 75.00.
        assertEquals("Amount - 75.00", text(card, R.id.orderTotalTextView));
        assertEquals("Meena Devi", text(cards.getChildAt(1), R.id.customerTextView));
    }

    @Test
    public void viewShowsOrderLinesAndCustomer() {
        PendingOrdersActivity screen = Screens.launch(PendingOrdersActivity.class, null);
        ((LinearLayout) screen.findViewById(R.id.pendingOrderLinearLayout)).getChildAt(0).findViewById(R.id.viewOrderButton).performClick();
        // Settled before the latest dialog is read, as the tests do after each click whose result
        // they then inspect.
        Screens.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertEquals("Name - Ravi Kumar", text(content, R.id.customerNameTextView));
        assertEquals("Mobile - 9876543210", text(content, R.id.mobileNoTextView));
        assertEquals("Address - 12 Main Street", text(content, R.id.addressTextView));
        assertEquals("Amount - 75.00", text(content, R.id.orderAmountTextView));
        TableLayout table = dialog.findViewById(R.id.viewOrderFragmentTableLayout);
        // The table has two rows and only row 1 is checked. Its cells are, in order, product name,
        // unit and price.
        assertEquals(2, table.getChildCount());
        TableRow onion = (TableRow) table.getChildAt(1);
        assertEquals("Onion", ((TextView) onion.getChildAt(0)).getText().toString());
        assertEquals("500 g", ((TextView) onion.getChildAt(1)).getText().toString());
        assertEquals("18.50", ((TextView) onion.getChildAt(2)).getText().toString());
    }

    @Test
    public void closeAsksThenClosesOrderAndReloadsList() {
        PendingOrdersActivity screen = Screens.launch(PendingOrdersActivity.class, null);
        LinearLayout cards = screen.findViewById(R.id.pendingOrderLinearLayout);
        cards.getChildAt(0).findViewById(R.id.closeOrderButton).performClick();
        // The first tap only asks the question, so the server copy must still be open at this
        // point.
        assertFalse(ravi.closed);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();

        assertTrue(ravi.closed);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Order closed successfully.", shadowOf(done).getMessage().toString());
        // Dismissing the success dialog and settling reloads the list: one card is left, and it is
        // the remaining open order.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals(1, cards.getChildCount());
        assertEquals("Meena Devi", text(cards.getChildAt(0), R.id.customerTextView));
    }
}
