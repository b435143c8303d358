/*
 * Robolectric tests for browsing the synced catalogue as a signed-in customer. They cover the home
 * screen's category grid and its search box, the products screen of a category, the product info
 * screen and the call-support button. The screens build their rows with numeric view ids, which
 * the tests read by block plus row index. On the home screen, 100 plus the index is a category
 * image and 200 plus the index is its name. On the products screen, 100, 200, 300, 400, 500 and
 * 600 plus the row index are the image, name, benefits, price, unit spinner and Buy now button.
 * openCategory and Screens.next carry a test from the home screen to the screen it started. The
 * private assert helpers compare intents, cart contents and images.
 */
package com.galvivel.adislapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.catalog.CartItem;
import app.catalog.CartManager;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the synced catalogue: category grid, search, products of a category, product info, call support. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest extends ServerTest {

    @Before
    public void prepare() {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
    }

    @Test
    public void gridShowsTwoCategoriesARowAndATapOnEitherOpensItsProducts() {
        ProductCategoryActivity home = Screens.launch(ProductCategoryActivity.class, null);

        LinearLayout row = (LinearLayout) ((LinearLayout) home.findViewById(R.id.categoryLinearLayout)).getChildAt(0);
        // The first grid row holds two categories.
        assertEquals(2, row.getChildCount());
        assertEquals("Vegetables", text(home, 200));
        assertEquals("Fruits", text(home, 201));
        // Images are compared with the server files by width and centre colour, not byte for byte;
        // see assertShows.
        assertShows("vegetables.png", home.findViewById(100));
        assertShows("fruits.png", home.findViewById(101));

        // Both the image of the second category (101) and the name of the first (200) open their
        // category's products, with category ids 2 and 1.
        home.findViewById(101).performClick();
        assertOpensProducts(home, 2);
        home.findViewById(200).performClick();
        assertOpensProducts(home, 1);
    }

    @Test
    public void searchSuggestsByNameAndAlternateNameAndPickingOneOpensItsInfo() throws Exception {
        ProductCategoryActivity home = Screens.launch(ProductCategoryActivity.class, null);
        AutoCompleteTextView search = home.findViewById(R.id.searchAutoCompleteTextView);

        // Each prefix gives one suggestion. Vaz matches an alternate name, and the suggestion
        // shows that name rather than the product name.
        assertEquals(Arrays.asList("Mango"), suggestions(search, "Man"));
        assertEquals(Arrays.asList("Apple"), suggestions(search, "App"));
        assertEquals(Arrays.asList("Vazhaipazham"), suggestions(search, "Vaz"));
        // The list still holds the single match from the last search. Showing the drop-down and
        // clicking item 0 picks it, and the info screen that opens is Banana's.
        search.showDropDown();
        Screens.settle();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);

        ProductInfoActivity info = (ProductInfoActivity) Screens.next(home);
        assertEquals("Banana", text(info, R.id.prodNameTextView));
    }

    @Test
    public void productsOfACategoryShowTheirUnitsAndPricesAndBuyNowAddsToTheCart() throws Exception {
        // Index 0 is the Vegetables category.
        ProductActivity products = openCategory(0);

        assertEquals("Vegetables", text(products, R.id.toolbarTitleTextView));
        // The list layout has six children, and the checks below read rows 0 to 2 by id.
        assertEquals(6, ((LinearLayout) products.findViewById(R.id.productLinearLayout)).getChildCount());
        assertEquals("Tomato", text(products, 200));
        assertEquals("Onion", text(products, 201));
        assertEquals("Potato", text(products, 202));
        assertShows("onion.png", products.findViewById(101));
        assertEquals("Good for the heart", text(products, 301));
        // Row 1's spinner lists Onion's units in order with the first selected, so the row shows
        // the 500 g price, 18.50.
        Spinner units = products.findViewById(501);
        assertEquals(Arrays.asList("500 g", "1 Kg"), items(units));
        assertEquals("Rs. 18.50", text(products, 401));

        // Choosing 1 Kg changes row 1's price text to 35.00.
        units.setSelection(1);
        Screens.settle();
        assertEquals("Rs. 35.00", text(products, 401));

        // Buy now on row 1 adds Onion in the selected unit at its current price: product 2, unit
        // 1, price 35.
        products.findViewById(601).performClick();
        assertEquals(products.getString(R.string.product_added), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(products.toolbar, R.id.viewCartTextView));
        assertCartHolds(2, "Onion", 1, "1 Kg", 35);
    }

    @Test
    public void aUnitPricedZeroIsNotAvailable() throws Exception {
        // Index 1 is the Fruits category.
        ProductActivity products = openCategory(1);

        assertEquals("Apple", text(products, 202));
        assertEquals("250 g", ((Spinner) products.findViewById(502)).getSelectedItem().toString());
        // Apple's first unit is priced 0 and shown as Rs. 0.00. Buy now then shows not_available,
        // adds nothing and leaves the count at 0.
        assertEquals("Rs. 0.00", text(products, 402));

        products.findViewById(602).performClick();
        assertEquals(products.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CartManager.getInstance().cart.size());
        assertEquals("0", text(products.toolbar, R.id.viewCartTextView));
    }

    @Test
    public void aProductWithNoUnitOrNoImageFileIsListedAndTheRowsAfterItToo() throws Exception {
        // removeIf runs before the home screen's first start, so the sync stores Tomato without
        // any unit.
        server.prices.removeIf(p -> p.productId == 1); // Tomato, the first row, has no unit
        Screens.launch(ProductCategoryActivity.class, null);
        // Deleting Onion's saved image after the sync leaves row 1 without an image file. delete
        // returns true only if the file existed.
        assertTrue(new File(Screens.context().getFilesDir(), Screens.context().getString(R.string.app_name)
                + File.separator + "Vegetables" + File.separator + "onion.png").delete());

        ProductActivity products = openCategory(0);

        assertEquals(6, ((LinearLayout) products.findViewById(R.id.productLinearLayout)).getChildCount());
        // Row 0's price text is empty and its Buy now shows not_available. Row 1 still shows its
        // price and row 2 its name, so the rows after the gaps were still built.
        assertEquals("", text(products, 400));
        assertEquals("Rs. 18.50", text(products, 401));
        assertEquals("Potato", text(products, 202));
        products.findViewById(600).performClick();
        assertEquals(products.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CartManager.getInstance().cart.size());
    }

    @Test
    public void productsScreenStartedAgainWithASyncNeitherRepeatsRowsNorFails() {
        ProductCategoryActivity home = Screens.launch(ProductCategoryActivity.class, null);
        home.findViewById(100).performClick();
        // Built with a controller instead of Screens.launch so that the same activity instance can
        // be paused, stopped, restarted and resumed.
        ActivityController<ProductActivity> controller =
                Robolectric.buildActivity(ProductActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Screens.settle();
        LinearLayout list = controller.get().findViewById(R.id.productLinearLayout);
        assertEquals(6, list.getChildCount());

        // A new price plus a new update_data date make the next start sync again. The restart must
        // still leave six rows, show the new 24.00 in row 0, and leave no dialog showing.
        server.prices.get(1).price = 24;
        for (ShopServer.Setting s : server.settings) if (s.name.equals("update_data")) s.updatedDate = "2024-02-01 10:00:00";
        controller.pause().stop().restart().resume();
        Screens.settle();

        assertEquals(6, list.getChildCount());
        assertEquals("Rs. 24.00", text(controller.get(), 400));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void productInfoShowsTheProductAndAddToCartAddsIt() throws Exception {
        ProductActivity products = openCategory(0);
        // Tapping row 1's name opens the info screen for Onion.
        products.findViewById(201).performClick();
        ProductInfoActivity info = (ProductInfoActivity) Screens.next(products);

        assertEquals("Onion", text(info.infoToolbar, R.id.toolbarTitleTextView));
        assertEquals("Onion", text(info, R.id.prodNameTextView));
        assertEquals("வெங்காயம்", text(info, R.id.prodNameTamilTextView));
        assertEquals("Good for the heart", text(info, R.id.descriptionTextView));
        assertShows("onion.png", info.findViewById(R.id.productImageView));
        Spinner units = info.findViewById(R.id.uomSpinner);
        assertEquals(Arrays.asList("500 g", "1 Kg"), items(units));
        assertEquals("Rs. 18.50", text(info, R.id.prodPriceTextView));

        units.setSelection(1);
        Screens.settle();
        assertEquals("Rs. 35.00", text(info, R.id.prodPriceTextView));

        // Adds product 2 in unit 1 at 35, as Buy now did on the products screen.
        info.findViewById(R.id.addCartButton).performClick();
        assertEquals(info.getString(R.string.product_added), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(info.infoToolbar, R.id.viewCartTextView));
        assertCartHolds(2, "Onion", 1, "1 Kg", 35);

        info.findViewById(R.id.addCartButton).performClick(); // the same product and unit again
        assertEquals(info.getString(R.string.already_added), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(info.infoToolbar, R.id.viewCartTextView));
    }

    @Test
    public void callWithThePermissionCallsSupport() throws Exception {
        // Granted before the screen opens, so the tap calls at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ProductActivity products = openCategory(0);

        products.findViewById(R.id.phoneButton).performClick();

        assertCalledSupport(products);
    }

    @Test
    public void callWithoutThePermissionAsksForItThenCallsOrRefuses() throws Exception {
        ProductActivity products = openCategory(0);

        products.findViewById(R.id.phoneButton).performClick();
        // Without the permission, the tap requests it with code 88. Robolectric records both the
        // request and the intent that opens the permission prompt, and that intent is taken off
        // the list here.
        ShadowActivity.PermissionsRequest request = shadowOf(products).getLastRequestedPermission();
        assertEquals(88, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(request.requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(products).getNextStartedActivity().getAction());

        // Passing back a denial shows the refusal toast and starts nothing.
        products.onRequestPermissionsResult(88, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("App not allowed to make call", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(products).getNextStartedActivity());

        // The permission is granted in the shadow app as well, matching what the system would hold
        // after the user allows it, before the granted result is passed back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        products.onRequestPermissionsResult(88, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertCalledSupport(products);
    }

    /** Starts the home screen (first start syncs) and taps the image of the category at the index. */
    private ProductActivity openCategory(int index) throws Exception {
        ProductCategoryActivity home = Screens.launch(ProductCategoryActivity.class, null);
        // Screens.next returns the activity that the home screen started.
        home.findViewById(100 + index).performClick();
        return (ProductActivity) Screens.next(home);
    }

    private static void assertOpensProducts(ProductCategoryActivity home, int categoryId) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row check two
        // taps in order.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(categoryId, intent.getIntExtra("selected_category_id", 0));
    }

    private static void assertCalledSupport(ProductActivity products) {
        Intent call = shadowOf(products).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled comes from the contact_number string resource.
        assertEquals("tel:" + products.getString(R.string.contact_number), call.getDataString());
    }

    private static void assertCartHolds(int productId, String name, int uomId, String uomName, double price) {
        // The cart must hold exactly one item. Its only value is then compared field by field,
        // with the price at zero tolerance.
        assertEquals(1, CartManager.getInstance().cart.size());
        CartItem item = CartManager.getInstance().cart.items.values().iterator().next();
        assertEquals(productId, item.productId);
        assertEquals(name, item.productName);
        assertEquals(uomId, item.uomId);
        assertEquals(uomName, item.uomName);
        assertEquals(price, item.price, 0);
    }

    /** The view shows the server's image: same size, same colour at the centre (the app stores it as JPEG). */
    private static void assertShows(String serverImage, ImageView view) {
        // The expected bitmap is decoded from the server's image folder on disk.
        Bitmap expected = BitmapFactory.decodeFile("stubs/server/images/" + serverImage);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(expected.getWidth(), shown.getWidth());
        int e = expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2);
        int s = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Each colour channel may differ by up to 11, since storing the image as JPEG shifts pixel
        // values slightly. The image name is used as the failure message.
        assertTrue(serverImage, Math.abs(Color.red(e) - Color.red(s)) < 12 && Math.abs(Color.green(e) - Color.green(s)) < 12
                && Math.abs(Color.blue(e) - Color.blue(s)) < 12);
    }

    /** Types into the search box and waits until its list has been filtered (on the filter thread). */
    private static List<String> suggestions(AutoCompleteTextView search, String typed) {
        // A one-element array, so that the anonymous observer can set the flag.
        final boolean[] filtered = {false};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                filtered[0] = true;
            }

            @Override
            public void onInvalidated() {
                filtered[0] = true;
            }
        };
        // Registered before setText so that the change caused by filtering is not missed.
        search.getAdapter().registerDataSetObserver(observer);
        search.setText(typed);
        // Settles up to 100 times, stopping once the adapter reports a change or an invalidation.
        // If neither comes, the adapter's current items are returned anyway.
        for (int i = 0; i < 100 && !filtered[0]; i++) Screens.settle();
        search.getAdapter().unregisterDataSetObserver(observer);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < search.getAdapter().getCount(); i++) shown.add(search.getAdapter().getItem(i).toString());
        return shown;
    }

    /**
     * Reads every adapter item's text in adapter order, so unit order can be asserted.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(spinner.getAdapter().getItem(i).toString());
        return items;
    }

    /**
     * There are Activity and View overloads because Activity is not a View. Both cast the found
     * view to TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
