/*
 * Places orders from the checkout screen, opened through CheckoutJobsTest.openCheckout. The tests
 * check the order the test server records, the success alert, the share chooser that follows, and
 * the cart after the chooser returns. submit moves the test clock before each tap. The other two
 * tests cover a cart below the minimum amount, which sends nothing, and a customer the server does
 * not know, whose failed submit keeps the cart.
 */
package com.galvivel.adislapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.catalog.CartManager;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Submit Order on the checkout screen: the order reaches the server, the invoice is shared, the cart is emptied. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderJobsTest extends ServerTest {

    @Before
    public void prepare() {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
    }

    /** Taps Submit Order; the test clock starts near 0, so it is moved past the listener's 500 ms double-tap guard. */
    private static void submit(CheckoutActivity checkout) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        checkout.findViewById(R.id.submitOrderButton).performClick();
        Screens.settle();
    }

    @Test
    public void placedOrderReachesTheServerIsSharedAndEmptiesTheCart() throws Exception {
        Screens.putInCart(6, "Apple", 1, "1 Kg", 300.00);
        Screens.putInCart(5, "Mango", 2, "500 g", 250.50);
        CheckoutActivity checkout = CheckoutJobsTest.openCheckout("products");
        // Selecting the card radio button makes "Card" the payment type that is sent and shared.
        checkout.findViewById(R.id.radioCard).performClick();

        submit(checkout);

        assertEquals(1, server.orders.size());
        ShopServer.Order order = server.orders.get(0);
        assertEquals(1, order.userId);
        // The server receives the same discount of 55.05 and rounded total of 496.0 that the
        // checkout table shows for these two lines.
        assertEquals(55.05, order.discountAmount, 0.001);
        assertEquals(496.0, order.totalAmount, 0);
        assertEquals("Card", order.paymentType);
        assertEquals("Ravi Kumar", order.customerName);
        assertEquals(2, order.lines.size());
        assertEquals(6, order.lines.get(0).productId);
        assertEquals(250.50, order.lines.get(1).productPrice, 0);
        // Lines keep cart order, and each carries its product id, price and unit id.
        assertEquals(2, order.lines.get(1).uomId);

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Order submitted successfully. Thank you for shopping with us.", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();

        // Accepting the success alert starts a chooser for a result with request code 8. The
        // intent it wraps carries a URI whose phone and text query parameters hold the share
        // number from resources and the invoice text.
        ShadowActivity.IntentForResult chooser = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(8, chooser.requestCode);
        Uri share = ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals(checkout.getString(R.string.whatsapp_number), share.getQueryParameter("phone"));
        String text = share.getQueryParameter("text");
        // The text lists each line as name-unit-price, then the discount, the rounded total and
        // the payment type. It ends with the customer's name, mobile and address on separate
        // lines.
        assertTrue(text, text.contains("\nApple-1 Kg-300.00\nMango-500 g-250.50"));
        assertTrue(text, text.contains("Discount Amount-55.05"));
        assertTrue(text, text.contains("Total (Rounded to 1 Rupee)-496.00"));
        assertTrue(text, text.contains("Payment by-Card"));
        assertTrue(text, text.endsWith("\n\nRavi Kumar\n9876543210\n12 Main Street"));

        // A RESULT_OK from the chooser empties the cart, finishes checkout and starts the home
        // screen.
        shadowOf(checkout).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(0, CartManager.getInstance().cart.size());
        assertTrue(checkout.isFinishing());
        assertEquals(ProductCategoryActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void belowTheMinimumAToastAndNoRequest() {
        // 120 is below the 500.0 minimum named in the toast, so submit shows the toast and no
        // order reaches the server.
        Screens.putInCart(5, "Mango", 1, "1 Kg", 120);
        CheckoutActivity checkout = CheckoutJobsTest.openCheckout("products");

        submit(checkout);

        assertEquals("Your minimum order amount should be Rs. 500.0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.orders.size());
    }

    @Test
    public void aFailedSubmitShowsTheErrorAndKeepsTheCart() {
        // Signing in again replaces the customer from prepare with user id "99", for whom the
        // server's order request fails.
        Screens.signIn("99", "9000000000", "Nobody", "Nowhere"); // the server knows no such customer
        Screens.putInCart(6, "Apple", 1, "1 Kg", 300.00);
        Screens.putInCart(5, "Mango", 2, "500 g", 250.50);
        CheckoutActivity checkout = CheckoutJobsTest.openCheckout("products");

        submit(checkout);

        assertEquals(0, server.orders.size());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(checkout.getString(R.string.error_message), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Dismissing the error alert leaves both lines in the cart and starts no share chooser.
        assertEquals(2, CartManager.getInstance().cart.size());
        assertTrue(shadowOf(checkout).getNextStartedActivityForResult() == null);
    }
}
