/*
 * Robolectric tests of the screen that adds a price for an existing product and unit. typeProduct
 * types into the product AutoCompleteTextView and can pick its single suggestion. fill picks the
 * fourth unit and types a price. The tests check the saved price on the server, the error message
 * for an error page, and that an unpicked product or a blank price is refused before any request.
 */
package com.galvivel.adislapp;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New unit price: a product picked from the suggestions, a unit, a price, Save through SaveUomPriceListener. */
@RunWith(RobolectricTestRunner.class)
public class AdminNewUnitPriceTest extends ServerTest {

    /** Taps the product box, types, and if asked taps the first suggestion left. */
    private static void typeProduct(AddUOMProductActivity screen, String typed, boolean pick) {
        AutoCompleteTextView product = screen.findViewById(R.id.productAutoCompleteTextView);
        // A down and an up touch at the same point tap the box the way a user would before typing.
        product.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        product.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        product.setText(typed);
        Screens.settle();
        if (pick) {
            // The suggestion popup is read by reflection from the private mPopup field, and it
            // must already be showing.
            ListPopupWindow suggestions = ReflectionHelpers.getField(product, "mPopup");
            assertTrue(suggestions.isShowing());
            // the suggestions are filtered on the platform's own filter thread
            for (int i = 0; i < 50 && suggestions.getListView().getAdapter().getCount() != 1; i++) Screens.settle();
            // After up to 50 settles, "Man" must leave exactly one suggestion, which is then
            // clicked.
            assertEquals(1, suggestions.getListView().getAdapter().getCount());
            suggestions.performItemClick(0);
        }
    }

    private static void fill(AddUOMProductActivity screen, String price) {
        ((Spinner) screen.findViewById(R.id.uomSpinner)).setSelection(3);
        ((EditText) screen.findViewById(R.id.productPriceEditText)).setText(price);
    }

    @Test
    public void saveAddsPriceForPickedProductAndUnitThenOpensProductList() {
        AddUOMProductActivity screen = Screens.launch(AddUOMProductActivity.class, null);
        // Picking the only suggestion for "Man" fills the box with Mango.
        typeProduct(screen, "Man", true);
        assertEquals("Mango", ((AutoCompleteTextView) screen.findViewById(R.id.productAutoCompleteTextView)).getText().toString());
        // Spinner position 3, which fill selects, is the 250 g unit.
        assertEquals("250 g", ((Spinner) screen.findViewById(R.id.uomSpinner)).getAdapter().getItem(3).toString());
        fill(screen, "35");
        screen.findViewById(R.id.submitButton).performClick();
        Screens.settle();

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Product details updated successfully.", shadowOf(done).getMessage().toString());
        // Mango is expected to have product id 5 and 250 g unit id 3, so the new price of 35 is
        // stored on that pair.
        assertTrue(server.prices.stream().anyMatch(p -> p.productId == 5 && p.uomId == 3 && p.price == 35));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals(ProductListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorPageFromTheServerShowsTheError() {
        failWithErrorPage("create_product_uom");
        AddUOMProductActivity screen = Screens.launch(AddUOMProductActivity.class, null);
        typeProduct(screen, "Man", true);
        fill(screen, "35");
        screen.findViewById(R.id.submitButton).performClick();
        Screens.settle();
        assertEquals(screen.getString(R.string.error_message), Screens.latestMessage());
    }

    @Test
    public void noPickedProductOrBlankPriceShowsListenersErrorAndSendsNothing() {
        AddUOMProductActivity screen = Screens.launch(AddUOMProductActivity.class, null);
        // The full name is typed without picking a suggestion, which does not count as choosing a
        // product, so save only shows a toast.
        typeProduct(screen, "Mango", false);
        fill(screen, "35");
        screen.findViewById(R.id.submitButton).performClick();
        Screens.settle();
        assertEquals("Pls select valid Product", ShadowToast.getTextOfLatestToast());

        typeProduct(screen, "Man", true);
        // A price of one space is refused with a field error on the price box.
        fill(screen, " ");
        screen.findViewById(R.id.submitButton).performClick();
        Screens.settle();
        assertEquals("Pls enter Price", ((EditText) screen.findViewById(R.id.productPriceEditText)).getError().toString());

        // Ten prices, the count before the test, so neither attempt sent a request.
        assertEquals(10, server.prices.size());
    }
}
