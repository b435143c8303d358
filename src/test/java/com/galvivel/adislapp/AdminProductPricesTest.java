/*
 * Robolectric tests for the admin's ProductListActivity, checked against the prices list the test
 * server holds. The list has one adapter row per server price entry, so counts are compared to
 * server.prices.size(). Update and delete share a two-step flow. The row button opens a question,
 * and confirm presses that question's positive button and returns the status dialog that follows.
 * The status message is either the success text or the app's error_message string. One test also
 * ties the admin side to the customer catalogue by reading the price the home screen's sync wrote
 * to the local database.
 */
package com.galvivel.adislapp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.catalog.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's product list: one row per product and unit, search, price update and delete. */
@RunWith(RobolectricTestRunner.class)
public class AdminProductPricesTest extends ServerTest {

    /**
     * Casts the view found in the row to TextView and returns its text as a String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Answers the latest question dialog with its positive button, settles, and returns the status dialog that follows. */
    private static AlertDialog confirm() {
        // Reading the latest dialog a second time returns the status dialog, because that dialog
        // is created after this click and settle and so becomes the latest.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsEveryProductUnitAndSearchFiltersRows() {
        ProductListActivity screen = Screens.launch(ProductListActivity.class, null);
        ListView list = screen.findViewById(R.id.productListView);
        assertEquals(server.prices.size(), list.getAdapter().getCount());
        View tomato = list.getChildAt(0);
        assertEquals("Tomato", text(tomato, R.id.productNameTextView));
        assertEquals("தக்காளி", text(tomato, R.id.productNameTamilTextView));
        assertEquals("1 Kg", text(tomato, R.id.uomNameTextView));
        // The price field shows the stored double in Java's default form, 40.0, not with two
        // decimals.
        assertEquals("40.0", text(tomato, R.id.priceEditText));

        ((EditText) screen.findViewById(R.id.searchEditText)).setText("MAN");
        Screens.settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Mango", text(list.getChildAt(0), R.id.productNameTextView));
        assertEquals("500 g", text(list.getChildAt(1), R.id.uomNameTextView));
    }

    @Test
    public void updateSendsNewPriceAndCustomerCatalogueServesItAfterNextSync() {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
        Screens.launch(ProductCategoryActivity.class, null);
        // Signing in and starting the home screen runs the customer sync, so the local price for
        // product 1, unit 1 starts at the server's 40.
        assertEquals(40, new DatabaseHelper(Screens.context()).getProductUomMapping(1, 1).price, 0);

        ProductListActivity screen = Screens.launch(ProductListActivity.class, null);
        View tomato = ((ListView) screen.findViewById(R.id.productListView)).getChildAt(0);
        ((EditText) tomato.findViewById(R.id.priceEditText)).setText("45");
        tomato.findViewById(R.id.updateProductButton).performClick();
        AlertDialog done = confirm();

        assertEquals("Product details updated successfully.", shadowOf(done).getMessage().toString());
        // server.prices.get(0) backs row 0, so the server copy now holds 45.
        assertEquals(45, server.prices.get(0).price, 0);
        Screens.launch(ProductCategoryActivity.class, null);
        // The local copy reads 45 only after this second home-screen start.
        assertEquals(45, new DatabaseHelper(Screens.context()).getProductUomMapping(1, 1).price, 0);
    }

    @Test
    public void anErrorPageFromTheServerFailsUpdateAndDelete() {
        // Both endpoints are set to fail before the screen opens, so each action must show the
        // error_message text in its status dialog.
        failWithErrorPage("update_product");
        failWithErrorPage("delete_product");
        ProductListActivity screen = Screens.launch(ProductListActivity.class, null);
        View tomato = ((ListView) screen.findViewById(R.id.productListView)).getChildAt(0);
        ((EditText) tomato.findViewById(R.id.priceEditText)).setText("45");
        tomato.findViewById(R.id.updateProductButton).performClick();
        assertEquals(screen.getString(R.string.error_message), shadowOf(confirm()).getMessage().toString());
        tomato.findViewById(R.id.deleteProductButton).performClick();
        assertEquals(screen.getString(R.string.error_message), shadowOf(confirm()).getMessage().toString());
        // The failed update left the server price at 40.
        assertEquals(40, server.prices.get(0).price, 0);
    }

    @Test
    public void deleteAsksRemovesRowOnServerAndReloadsList() {
        ProductListActivity screen = Screens.launch(ProductListActivity.class, null);
        ListView list = screen.findViewById(R.id.productListView);
        // Row 0 is backed by the server price entry with id 1.
        list.getChildAt(0).findViewById(R.id.deleteProductButton).performClick();
        AlertDialog done = confirm();

        assertEquals("Product details deleted successfully.", shadowOf(done).getMessage().toString());
        assertTrue(server.prices.stream().noneMatch(p -> p.id == 1));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // The list had one row per price entry, and now has 9, so there were ten before the
        // delete. The new first row is the next entry, whose unit is 500 g.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("500 g", text(list.getChildAt(0), R.id.uomNameTextView));
    }
}
