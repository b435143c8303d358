/*
 * Robolectric tests for the cart controls on the home, products and product info toolbars. They
 * cover the count and cart button, the check that refuses the same product and unit twice, and the
 * cart dialog with its delete and submit buttons. prepare signs a customer in before each test.
 * Tests fill the cart either through a screen's Buy now button or directly with Screens.putInCart.
 * They read CartManager.getInstance() to see what the screens changed, so the toolbar count text
 * and the cart's size are expected to agree.
 */
package com.galvivel.adislapp;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.catalog.CartManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart buttons and counts on the home, products and product info toolbars, the already-added check, and the cart dialog. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest extends ServerTest {

    @Before
    public void prepare() {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
    }

    @Test
    public void buyNowCountsTheLineAndTheCartButtonListsIt() throws Exception {
        // The home screen is started first so that its sync stores the catalogue the products
        // screen reads.
        Screens.launch(ProductCategoryActivity.class, null);
        ProductActivity products = Screens.launch(ProductActivity.class,
                new Intent(Screens.context(), ProductActivity.class).putExtra("selected_category_id", 1));
        products.findViewById(600).performClick(); // Buy now on the first row: Tomato in its first unit, 500 g
        // The count lives in the products screen's toolbar, not in the screen's own layout.
        TextView count = products.toolbar.findViewById(R.id.viewCartTextView);
        assertEquals("1", count.getText().toString());
        products.findViewById(600).performClick(); // the same product and unit again
        assertEquals(products.getString(R.string.already_added), ShadowToast.getTextOfLatestToast());
        // The refused second tap leaves the count at 1.
        assertEquals("1", count.getText().toString());

        products.toolbar.findViewById(R.id.viewCartImageButton).performClick();
        Screens.settle();
        TableLayout table = ShadowDialog.getLatestDialog().findViewById(R.id.viewCartFragmentTableLayout);
        // One row per cart line, starting at row 0.
        assertEquals(1, table.getChildCount());
        assertEquals("Tomato", Screens.cell(table, 0, 0));
        assertEquals("500 g", Screens.cell(table, 0, 1));
        // 22.00 is the price of Tomato's 500 g unit, formatted with two decimals.
        assertEquals("22.00", Screens.cell(table, 0, 2));
    }

    @Test
    public void homeCartDialogDeletesALineAndSubmitOpensCheckout() throws Exception {
        // Two lines are put straight into the cart before the home screen starts, so its toolbar
        // count reads 2 at launch.
        Screens.putInCart(1, "Tomato", 1, "1 Kg", 40);
        Screens.putInCart(5, "Mango", 2, "500 g", 65);
        ProductCategoryActivity home = Screens.launch(ProductCategoryActivity.class, null);
        TextView count = home.categoryToolbar.findViewById(R.id.viewCartTextView);
        assertEquals("2", count.getText().toString());

        // The count text itself also opens the cart dialog.
        count.performClick();
        Screens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TableLayout table = dialog.findViewById(R.id.viewCartFragmentTableLayout);
        ((TableRow) table.getChildAt(0)).getChildAt(3).performClick();
        assertEquals(1, table.getChildCount());
        assertEquals("Mango", Screens.cell(table, 0, 0));
        assertEquals(1, CartManager.getInstance().cart.size());

        // Submit closes the dialog and starts CheckoutActivity with previous_activity set to
        // products, even though it was started from the home screen.
        dialog.findViewById(R.id.submitViewCartButton).performClick();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("products", started.getStringExtra(home.getString(R.string.previous_activity)));
    }

    @Test
    public void productInfoCartEmptiedInTheDialogShowsTheEmptyToastAndNoCheckout() throws Exception {
        // The home screen is started first so that its sync stores product 4 for
        // ProductInfoActivity to load.
        Screens.launch(ProductCategoryActivity.class, null);
        Screens.putInCart(4, "Banana", 1, "1 Kg", 60);
        ProductInfoActivity info = Screens.launch(ProductInfoActivity.class,
                new Intent(Screens.context(), ProductInfoActivity.class).putExtra("selected_product_id", 4));
        TextView count = info.infoToolbar.findViewById(R.id.viewCartTextView);
        assertEquals("1", count.getText().toString());

        count.performClick();
        Screens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TableLayout table = dialog.findViewById(R.id.viewCartFragmentTableLayout);
        ((TableRow) table.getChildAt(0)).getChildAt(3).performClick();
        dialog.findViewById(R.id.submitViewCartButton).performClick();

        assertEquals("Cart is empty, pls add atleast one product.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", count.getText().toString());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void emptyCartShowsTheToastAndNoDialog() throws Exception {
        ProductCategoryActivity home = Screens.launch(ProductCategoryActivity.class, null);
        // Kept to prove that no new dialog appears: after the tap, the latest dialog must still be
        // this same object.
        Dialog before = ShadowDialog.getLatestDialog();
        home.categoryToolbar.findViewById(R.id.viewCartImageButton).performClick();
        Screens.settle();
        assertEquals("Cart is empty, pls add atleast one product.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // No fragment with the view_cart_dialog tag was added either.
        assertNull(home.getFragmentManager().findFragmentByTag("view_cart_dialog"));
    }
}
