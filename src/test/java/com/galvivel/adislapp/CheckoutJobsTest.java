/*
 * Drives the checkout screen under Robolectric against the test server from ServerTest. A customer
 * is signed in before each test, and cart lines are placed with Screens.putInCart before the
 * screen opens. Each test reads the checkout table, whose rows are the cart lines followed by a
 * discount row and a total row. The tests check how the table reacts to a failed discount request,
 * a deleted line and a unit change from the line dialog. They also cover the entry point named in
 * the launch intent and the support call with and without the call permission. PlaceOrderJobsTest
 * reuses openCheckout.
 */
package com.galvivel.adislapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.catalog.CartItem;
import app.catalog.CartManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checkout screen: customer, cart table with discount and total, deletes, unit changes, back to shopping, support call. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest extends ServerTest {

    /**
     * Runs before every test, so the customer fields, the cart and the support-call tests all work
     * with the same signed-in customer, whose user id is "1".
     */
    @Before
    public void prepare() {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
    }

    /**
     * Starts checkout with the previous screen's name stored under the previous_activity string as
     * the extra key. The tests below check that "products" hides the add-products button and
     * "order_history" shows it.
     */
    static CheckoutActivity openCheckout(String from) {
        return Screens.launch(CheckoutActivity.class, new Intent(Screens.context(), CheckoutActivity.class)
                .putExtra(Screens.context().getString(R.string.previous_activity), from));
    }

    @Test
    public void checkoutShowsCustomerLinesDiscountAndRoundedTotal() {
        Screens.putInCart(6, "Apple", 1, "1 Kg", 300.00);
        Screens.putInCart(5, "Mango", 2, "500 g", 250.50);
        CheckoutActivity checkout = openCheckout("products");

        assertEquals("Ravi Kumar", ((EditText) checkout.findViewById(R.id.customerName)).getText().toString());
        assertEquals("9876543210", ((EditText) checkout.findViewById(R.id.customerMobile)).getText().toString());
        assertEquals("12 Main Street", ((EditText) checkout.findViewById(R.id.customerAddress)).getText().toString());
        TableLayout table = checkout.findViewById(R.id.checkoutProductTableLayout);
        // The four rows are the two cart lines, then the discount row at index 2 and the total row
        // at index 3; column 2 holds the amounts.
        assertEquals(4, table.getChildCount());
        assertEquals("Apple", Screens.cell(table, 0, 0));
        assertEquals("1 Kg", Screens.cell(table, 0, 1));
        assertEquals("300.00", Screens.cell(table, 0, 2));
        assertEquals("Mango", Screens.cell(table, 1, 0));
        assertEquals("250.50", Screens.cell(table, 1, 2));
        // The subtotal is 300.00 + 250.50 = 550.50 and the discount shown is 55.05, a tenth of it.
        // Since 550.50 − 55.05 = 495.45 and the total shows 496.00, the total is rounded up to the
        // next whole rupee.
        assertEquals("55.05", Screens.cell(table, 2, 2));
        assertEquals("496.00", Screens.cell(table, 3, 2));
        assertEquals(View.GONE, checkout.findViewById(R.id.addProductsButton).getVisibility());
    }

    @Test
    public void aFailedDiscountRequestShowsTheErrorAndTheCartWithoutDiscount() {
        // Makes the server answer the discount_details request with an error page before the
        // screen opens, so the failure happens while checkout is starting.
        failWithErrorPage("discount_details");
        Screens.putInCart(6, "Apple", 1, "1 Kg", 300.00);
        Screens.putInCart(5, "Mango", 2, "500 g", 250.50);
        CheckoutActivity checkout = openCheckout("products");

        assertEquals(checkout.getString(R.string.error_message), Screens.latestMessage());
        TableLayout table = checkout.findViewById(R.id.checkoutProductTableLayout);
        assertEquals(4, table.getChildCount());
        assertEquals("Apple", Screens.cell(table, 0, 0));
        assertEquals("Mango", Screens.cell(table, 1, 0));
        // With no discount, the total is the subtotal 550.50 rounded up to 551.00, and the table
        // still has both lines plus the two summary rows.
        assertEquals("0.00", Screens.cell(table, 2, 2));
        assertEquals("551.00", Screens.cell(table, 3, 2));
    }

    @Test
    public void deletingALineRecomputesAndBelowTheMinimumNothingIsTakenOff() {
        Screens.putInCart(6, "Apple", 1, "1 Kg", 300.00);
        Screens.putInCart(5, "Mango", 2, "500 g", 250.50);
        CheckoutActivity checkout = openCheckout("products");
        TableLayout table = checkout.findViewById(R.id.checkoutProductTableLayout);

        ((TableRow) table.getChildAt(0)).getChildAt(3).performClick();

        // Clicking column 3 of a line row, just above, removes that line from the cart singleton
        // and from the table, which leaves Mango as row 0.
        assertEquals(1, CartManager.getInstance().cart.size());
        assertEquals(3, table.getChildCount());
        assertEquals("Mango", Screens.cell(table, 0, 0));
        // The remaining 250.50 is below the minimum, so the discount row shows 0.00 and the total
        // stays at the unrounded 250.50 instead of being rounded up.
        assertEquals("0.00", Screens.cell(table, 1, 2));
        assertEquals("250.50", Screens.cell(table, 2, 2));
    }

    @Test
    public void tappingALineChangesItsUnitAndPrice() {
        Screens.launch(ProductCategoryActivity.class, null); // the sync fills SQLite
        // putInCart returns the cart key, which is kept to read the same item back after the
        // dialog changes it.
        String key = Screens.putInCart(1, "Tomato", 1, "1 Kg", 40);
        CheckoutActivity checkout = openCheckout("products");
        TableLayout table = checkout.findViewById(R.id.checkoutProductTableLayout);

        ((TableRow) table.getChildAt(0)).getChildAt(1).performClick();
        // Tapping column 1 of the line, just above, opens the unit dialog for that product with
        // the line's current unit preselected in the spinner.
        Screens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Tomato", ((TextView) dialog.findViewById(R.id.productNameTextView)).getText().toString());
        Spinner units = dialog.findViewById(R.id.uomSpinner);
        assertEquals("1 Kg", units.getSelectedItem().toString());
        units.setSelection(0); // 500 g
        Screens.settle();
        // The price text updates as soon as a unit is selected, before submit, in the "Rs. " form
        // with two decimals.
        assertEquals("Rs. 22.00", ((TextView) dialog.findViewById(R.id.productPriceTextView)).getText().toString());
        dialog.findViewById(R.id.submitButton).performClick();

        // Submitting a priced unit closes the dialog and writes the new unit id 2 into the same
        // cart item, so the line's unit and price cells change in place.
        assertTrue(!dialog.isShowing());
        CartItem item = CartManager.getInstance().cart.getItem(key);
        assertEquals(2, item.uomId);
        assertEquals("500 g", Screens.cell(table, 0, 1));
        assertEquals("22.00", Screens.cell(table, 0, 2));
        assertEquals("22.00", Screens.cell(table, 2, 2)); // below the minimum: total unchanged
    }

    @Test
    public void aUnitPricedZeroIsNotAvailableAndTheLineStays() {
        Screens.launch(ProductCategoryActivity.class, null);
        String key = Screens.putInCart(6, "Apple", 1, "1 Kg", 180);
        CheckoutActivity checkout = openCheckout("products");
        TableLayout table = checkout.findViewById(R.id.checkoutProductTableLayout);

        ((TableRow) table.getChildAt(0)).getChildAt(0).performClick();
        // Tapping column 0, the product name, opens the same unit dialog as tapping the unit cell.
        Screens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner units = dialog.findViewById(R.id.uomSpinner);
        units.setSelection(0); // 250 g, priced 0
        Screens.settle();
        dialog.findViewById(R.id.submitButton).performClick();

        // Submitting a unit whose price is 0 shows the not_available toast and keeps the dialog
        // open. The cart item keeps unit id 1, and the row keeps 1 Kg at 180.00.
        assertEquals(checkout.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, CartManager.getInstance().cart.getItem(key).uomId);
        assertEquals("1 Kg", Screens.cell(table, 0, 1));
        assertEquals("180.00", Screens.cell(table, 0, 2));
    }

    @Test
    public void addProductsFromOrderHistoryGoesBackToShopping() {
        Screens.putInCart(6, "Apple", 1, "1 Kg", 180);
        CheckoutActivity checkout = openCheckout("order_history");
        // Entering from "order_history" makes the add-products button visible, and clicking it
        // starts the product category screen.
        View addProducts = checkout.findViewById(R.id.addProductsButton);
        assertEquals(View.VISIBLE, addProducts.getVisibility());

        addProducts.performClick();

        assertEquals(ProductCategoryActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void supportCallWithThePermissionCallsTheSupportNumber() {
        // Grants CALL_PHONE on the application shadow before checkout opens, so the positive
        // button of the confirmation dialog places the call directly.
        shadowOf((Application) Screens.context()).grantPermissions(Manifest.permission.CALL_PHONE);
        CheckoutActivity checkout = openCheckout("products");

        checkout.findViewById(R.id.phoneButton).performClick();
        // The phone button first shows a confirmation alert, and its positive button leads to the
        // call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();

        Intent call = shadowOf(checkout).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent dials the contact_number string resource as a tel: URI.
        assertEquals("tel:" + checkout.getString(R.string.contact_number), call.getDataString());
    }

    @Test
    public void supportCallWithoutThePermissionRequestsItAndADenialShowsAToast() {
        // With the permission denied, the same confirmation leads to a runtime permission request
        // with request code 88 instead of a call.
        shadowOf((Application) Screens.context()).denyPermissions(Manifest.permission.CALL_PHONE);
        CheckoutActivity checkout = openCheckout("products");

        checkout.findViewById(R.id.phoneButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();

        // getNextStartedActivity removes the intent it returns. This consumes the permission
        // request, so the assertNull below sees only activities started after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(checkout).getNextStartedActivity().getAction());
        assertEquals(88, shadowOf(checkout).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(checkout).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds the denial back with the same request code 88; the screen answers with a toast and
        // starts nothing.
        checkout.onRequestPermissionsResult(88, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("App not allowed to make call", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }
}
