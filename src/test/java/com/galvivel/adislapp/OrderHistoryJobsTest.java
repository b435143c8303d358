/*
 * Exercises order history under Robolectric against orders stored directly in the test server,
 * reaching the screen through the home screen's drawer. Before each test, user 1 is signed in and
 * two orders are stored. One belongs to user 1 and has three lines, including a line priced 0; the
 * other belongs to user 2, so the tests can check that only the signed-in customer's order is
 * listed. Row column 2 opens a dialog with one order's date, amount and lines. Column 3, or the
 * dialog's reorder button, refills the cart and starts checkout.
 */
package com.galvivel.adislapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.catalog.CartItem;
import app.catalog.CartManager;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history from the drawer: the customer's orders, one order's details, and reorder. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryJobsTest extends ServerTest {

    @Before
    public void prepare() {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
        // The Banana line priced 0 appears in the order dialog but is left out of the cart on
        // reorder, which is why the reorder tests expect two cart items from three lines.
        order(1, "2024-03-05", 496, Screens.orderLine(6, "Apple", 1, "1 Kg", 300), Screens.orderLine(4, "Banana", 3, "250 g", 0),
                Screens.orderLine(5, "Mango", 2, "500 g", 250.5));
        // This order belongs to user 2, who is not signed in, so the list must not show it.
        order(2, "2024-03-06", 60, Screens.orderLine(4, "Banana", 1, "1 Kg", 60));
    }

    private ShopServer.Order order(int userId, String date, double total, ShopServer.OrderLine... lines) {
        ShopServer.Order o = new ShopServer.Order();
        // Ids follow insertion order: 1 for the first stored order, 2 for the next. The customer
        // fields are filler that the tests do not read.
        o.id = server.orders.size() + 1;
        o.userId = userId;
        o.orderDate = date;
        o.totalAmount = total;
        o.customerName = "Customer " + userId;
        o.mobileNumber = "9000000000";
        o.customerAddress = "Street";
        o.paymentType = "Cash";
        o.lines.addAll(java.util.Arrays.asList(lines));
        server.orders.add(o);
        return o;
    }

    /** Opens order history from the home screen's drawer. */
    private static OrderHistoryActivity openHistory() throws Exception {
        ProductCategoryActivity home = Screens.launch(ProductCategoryActivity.class, null);
        // Clicks the menu item directly on the home activity without opening the drawer first;
        // Screens.next returns the activity that click started.
        home.findViewById(R.id.menu_order_history).performClick();
        return (OrderHistoryActivity) Screens.next(home);
    }

    /** Taps View Order on the first row and returns the order dialog. */
    private static Dialog viewFirstOrder(OrderHistoryActivity history) {
        TableLayout table = history.findViewById(R.id.orderHistoryTable);
        ((TableRow) table.getChildAt(0)).getChildAt(2).performClick();
        Screens.settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void drawerOpensTheCustomersOwnOrders() throws Exception {
        OrderHistoryActivity history = openHistory();

        TableLayout table = history.findViewById(R.id.orderHistoryTable);
        assertEquals(1, table.getChildCount());
        // The server's year-month-day date is shown as day-month-year, and the total is shown with
        // two decimals.
        assertEquals("05-03-2024", Screens.cell(table, 0, 0));
        assertEquals("496.00", Screens.cell(table, 0, 1));
        assertEquals(history.getString(R.string.view_order), ((Button) ((TableRow) table.getChildAt(0)).getChildAt(2)).getText().toString());
    }

    @Test
    public void aReplyThatCannotBeParsedShowsTheErrorDialog() throws Exception {
        // Slashes in the date make the reply fail to parse, so the screen shows the error_message
        // alert and leaves the table empty.
        server.orders.get(0).orderDate = "05/03/2024";
        OrderHistoryActivity history = openHistory();

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(history.getString(R.string.error_message), shadowOf(error).getMessage().toString());
        assertEquals(0, ((TableLayout) history.findViewById(R.id.orderHistoryTable)).getChildCount());
    }

    @Test
    public void viewOrderShowsItsDateAmountAndLinesAndCloseDismissesIt() throws Exception {
        OrderHistoryActivity history = openHistory();

        Dialog dialog = viewFirstOrder(history);
        assertEquals("Date - 05-03-2024", ((TextView) dialog.findViewById(R.id.orderDateTextView)).getText().toString());
        assertEquals("Amount - 496.00", ((TextView) dialog.findViewById(R.id.orderAmountTextView)).getText().toString());
        TableLayout lines = dialog.findViewById(R.id.viewOrderFragmentTableLayout);
        // The dialog lists all three lines, including the zero-priced Banana, with Mango's 250.50
        // on row 2.
        assertEquals(3, lines.getChildCount());
        assertEquals("Apple", Screens.cell(lines, 0, 0));
        assertEquals("1 Kg", Screens.cell(lines, 0, 1));
        assertEquals("300.00", Screens.cell(lines, 0, 2));
        assertEquals("250.50", Screens.cell(lines, 2, 2));

        dialog.findViewById(R.id.submitViewOrderButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRowsReorderButtonFillsTheCartAndOpensCheckout() throws Exception {
        OrderHistoryActivity history = openHistory();

        Button reorder = (Button) ((TableRow) ((TableLayout) history.findViewById(R.id.orderHistoryTable)).getChildAt(0)).getChildAt(3);
        assertEquals(history.getString(R.string.reorder), reorder.getText().toString());
        reorder.performClick();
        Screens.settle();

        // Column 3 is the Reorder button. The cart ends with two items because the zero-priced
        // line is dropped.
        assertEquals(2, CartManager.getInstance().cart.size());
        assertTrue(Screens.next(history) instanceof CheckoutActivity);
    }

    @Test
    public void reorderReplacesTheCartWithThePricedLinesAndOpensCheckout() throws Exception {
        // The Tomato line put in the cart beforehand is gone afterwards, so reorder replaces the
        // cart instead of adding to it.
        Screens.putInCart(1, "Tomato", 1, "1 Kg", 40);
        OrderHistoryActivity history = openHistory();

        viewFirstOrder(history).findViewById(R.id.submitReorderButton).performClick();

        assertEquals(2, CartManager.getInstance().cart.size());
        CartItem[] items = CartManager.getInstance().cart.items.values().toArray(new CartItem[0]);
        // The test expects the cart's items in the order's line order, starting with Apple at unit
        // id 1 and price 300.0.
        assertEquals("Apple", items[0].productName);
        assertEquals(1, items[0].uomId);
        assertEquals(300.0, items[0].price, 0);
        assertEquals("Mango", items[1].productName);
        // peekNextStartedActivity leaves the intent queued, so Screens.next can still start
        // checkout from it. Its "order_history" extra is what makes the add-products button
        // visible.
        Intent started = shadowOf(history).peekNextStartedActivity();
        assertEquals("order_history", started.getStringExtra(history.getString(R.string.previous_activity)));
        CheckoutActivity checkout = (CheckoutActivity) Screens.next(history);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.addProductsButton).getVisibility());
    }
}
