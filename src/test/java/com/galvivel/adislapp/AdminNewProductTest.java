/*
 * Robolectric tests of the add-product screen. The screen lists three categories and one row per
 * unit, and each row holds a checkbox and a price field. fill picks the third category, types both
 * names, and checks the chosen rows with their prices. The tests check what reaches the server's
 * product and price lists, the error message for an error page, and that a blank name or no
 * checked unit stops the save before any request.
 */
package com.galvivel.adislapp;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New product: category spinner, one checkbox and price per unit, Save through SaveProductListener. */
@RunWith(RobolectricTestRunner.class)
public class AdminNewProductTest extends ServerTest {

    /**
     * Unit rows are the children of uomLinearLayout in display order, so index 2 is the third row.
     */
    private static LinearLayout unitRow(AddProductActivity screen, int index) {
        return (LinearLayout) ((LinearLayout) screen.findViewById(R.id.uomLinearLayout)).getChildAt(index);
    }

    /** Picks Fruits, types the names and checks the given unit rows with their prices. */
    private static void fill(AddProductActivity screen, String name, int[] rows, String[] prices) {
        ((Spinner) screen.findViewById(R.id.productCategorySpinner)).setSelection(2);
        ((EditText) screen.findViewById(R.id.productNameEditText)).setText(name);
        ((EditText) screen.findViewById(R.id.productNameTamilEditText)).setText("கொய்யா");
        // rows and prices are parallel arrays: prices[i] is typed into the row at index rows[i].
        for (int i = 0; i < rows.length; i++) {
            ((CheckBox) unitRow(screen, rows[i]).findViewById(R.id.uomCheckBox)).setChecked(true);
            ((EditText) unitRow(screen, rows[i]).findViewById(R.id.priceEditText)).setText(prices[i]);
        }
    }

    @Test
    public void saveCreatesProductWithCheckedUnitPricesThenOpensProductList() {
        AddProductActivity screen = Screens.launch(AddProductActivity.class, null);
        Spinner categories = screen.findViewById(R.id.productCategorySpinner);
        // Three categories are listed; position 2 is Fruits, which fill selects.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("Fruits", categories.getAdapter().getItem(2).toString());
        // There is one row per unit, so three rows.
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.uomLinearLayout)).getChildCount());
        assertEquals("250 g", ((CheckBox) unitRow(screen, 2).findViewById(R.id.uomCheckBox)).getText().toString());

        // Rows 0 and 2 get prices 80 and 25. The server is then expected to store them under unit
        // ids 1 and 3.
        fill(screen, "Guava", new int[] {0, 2}, new String[] {"80", "25"});
        screen.findViewById(R.id.submitButton).performClick();
        Screens.settle();

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Product details created successfully.", shadowOf(done).getMessage().toString());
        ShopServer.Product guava = server.products.get(server.products.size() - 1);
        assertEquals("Guava", guava.name);
        // Fruits, at spinner position 2, is expected to have category id 2 on the server.
        assertEquals(2, guava.categoryId);
        // Exactly one price is stored per checked row, and none for the unchecked middle row.
        assertEquals(2, server.prices.stream().filter(p -> p.productId == guava.id).count());
        assertTrue(server.prices.stream().anyMatch(p -> p.productId == guava.id && p.uomId == 1 && p.price == 80));
        assertTrue(server.prices.stream().anyMatch(p -> p.productId == guava.id && p.uomId == 3 && p.price == 25));
        // The product list opens only after OK is pressed on the success dialog.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals(ProductListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorPageFromTheServerShowsTheError() {
        failWithErrorPage("create_product");
        AddProductActivity screen = Screens.launch(AddProductActivity.class, null);
        fill(screen, "Guava", new int[] {0}, new String[] {"80"});
        screen.findViewById(R.id.submitButton).performClick();
        Screens.settle();
        assertEquals(screen.getString(R.string.error_message), Screens.latestMessage());
    }

    @Test
    public void blankNameOrNoCheckedUnitShowsListenersErrorAndSendsNothing() {
        AddProductActivity screen = Screens.launch(AddProductActivity.class, null);
        EditText name = screen.findViewById(R.id.productNameEditText);

        // A name of only spaces is treated as blank and gets a field error.
        fill(screen, "  ", new int[] {0}, new String[] {"80"});
        screen.findViewById(R.id.submitButton).performClick();
        Screens.settle();
        assertEquals("Pls enter Product Name", name.getError().toString());

        ((CheckBox) unitRow(screen, 0).findViewById(R.id.uomCheckBox)).setChecked(false);
        name.setText("Guava");
        screen.findViewById(R.id.submitButton).performClick();
        Screens.settle();
        assertEquals("Pls select min 1 UOM", ShadowToast.getTextOfLatestToast());

        // Six products and ten prices are the counts before the test, so neither attempt sent a
        // request.
        assertEquals(6, server.products.size());
        assertEquals(10, server.prices.size());
    }
}
