/*
 * Robolectric tests for the sync the customer home screen runs when it starts. Settings,
 * categories, products, units and prices go into the local SQLite database through DatabaseHelper.
 * Images are saved under the files directory, in a folder per category under the app_name folder.
 * The stored settings dates decide what a later start does. Unchanged dates mean the grid is drawn
 * from SQLite with no download, a new update_data date reloads the tables, and a new
 * download_image date fetches the images again. The helpers at the end map server ids and names to
 * the values the tests compare.
 */
package com.galvivel.adislapp;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import app.catalog.AppSettings;
import app.catalog.ProductCategory;
import app.catalog.DatabaseHelper;
import app.catalog.Uom;
import app.catalog.Product;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue sync a customer's home screen runs on each start: settings, the five tables, the images. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSyncTest extends ServerTest {

    @Before
    public void prepare() {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
    }

    @Test
    public void firstStartStoresWhatTheServerSentSavesTheImagesAndDrawsTheGrid() {
        ProductCategoryActivity home = Screens.launch(ProductCategoryActivity.class, null);

        // A new DatabaseHelper on the same context reads what the activity's sync wrote.
        DatabaseHelper db = new DatabaseHelper(home);
        assertEquals(server.categories.size(), db.getAllProductCategories().size());
        for (ShopServer.Category c : server.categories) {
            ProductCategory row = db.getProductCategory(c.id);
            assertEquals(c.name, row.productCategoryName);
            assertEquals(c.nameTamil, row.productCategoryNameTamil);
            // The stored image path is the server's full image URL, as built by imageUrl.
            assertEquals(imageUrl(c.image), row.imagePath);
            // decodeFile returns null for a missing or unreadable file, so a non-null bitmap shows
            // the image was saved.
            assertNotNull(BitmapFactory.decodeFile(savedImage(c.name, c.image).getPath()));
        }
        assertEquals(server.products.size(), db.getAllProductDetails().size());
        for (ShopServer.Product p : server.products) {
            Product row = db.getProductDetails(p.id);
            assertEquals(p.categoryId, row.productCategoryId);
            assertEquals(p.name, row.productName);
            assertEquals(p.nameTamil, row.productNameTamil);
            assertEquals(p.nameTanglish, row.productNameTanglish);
            assertEquals(p.benefits, row.productBenefits);
            assertEquals(imageUrl(p.image), row.imagePath);
            // A product image is saved in the folder of its category's name, which is looked up
            // from the product's category id.
            assertNotNull(BitmapFactory.decodeFile(savedImage(categoryName(p.categoryId), p.image).getPath()));
        }
        for (ShopServer.Price p : server.prices) {
            // Each price entry is looked up by product and unit id, and its unit's name must also
            // be among the product's units.
            assertEquals(p.price, db.getProductUomMapping(p.productId, p.uomId).price, 0);
            assertTrue(unitNames(db.getUomsForProduct(p.productId)).contains(uomName(p.uomId)));
        }
        // Each stored date must match the server setting of the same name. Together with the equal
        // counts, this means no setting is missing or extra.
        for (AppSettings s : db.getAppSettings()) {
            assertEquals(setting(s.appSettingsName).updatedDate, s.updatedDate);
        }
        assertEquals(server.settings.size(), db.getAppSettings().size());

        LinearLayout grid = home.findViewById(R.id.categoryLinearLayout);
        // Two categories give one grid row holding both.
        assertEquals(1, grid.getChildCount());
        assertEquals(2, ((LinearLayout) grid.getChildAt(0)).getChildCount());
    }

    @Test
    public void laterStartWithUnchangedSettingsDrawsFromSqliteWithoutSyncOrDownload() {
        Screens.launch(ProductCategoryActivity.class, null);
        // These are changes a sync would pick up: a renamed category and a deleted image file.
        server.categories.get(0).name = "Greens";
        File tomato = savedImage("Vegetables", "tomato.png");
        assertTrue(tomato.delete());

        ProductCategoryActivity later = Screens.launch(ProductCategoryActivity.class, null);

        // The old name still shows and the file is still gone, so the second start neither synced
        // nor downloaded.
        assertEquals("Vegetables", label(later, 0));
        assertFalse(tomato.exists());
    }

    @Test
    public void changedUpdateDataDateSyncsAgain() {
        Screens.launch(ProductCategoryActivity.class, null);
        server.categories.get(0).name = "Greens";
        // prices.get(1) is the mapping for product 1, unit 2, which is checked below as 24.
        server.prices.get(1).price = 24;
        // Only the update_data date changes, and that is what makes the next start sync the
        // tables.
        setting("update_data").updatedDate = "2024-02-01 10:00:00";

        ProductCategoryActivity later = Screens.launch(ProductCategoryActivity.class, null);

        assertEquals("Greens", label(later, 0));
        DatabaseHelper db = new DatabaseHelper(later);
        assertEquals(24, db.getProductUomMapping(1, 2).price, 0);
        assertEquals("2024-02-01 10:00:00", storedDate(db, "update_data"));
    }

    @Test
    public void changedDownloadImageDateDownloadsTheImagesAgain() {
        Screens.launch(ProductCategoryActivity.class, null);
        File tomato = savedImage("Vegetables", "tomato.png");
        assertTrue(tomato.delete());
        // Only the download_image date changes, so the next start fetches the images again but
        // keeps the category name.
        setting("download_image").updatedDate = "2024-02-01 10:00:00";

        ProductCategoryActivity later = Screens.launch(ProductCategoryActivity.class, null);

        assertNotNull(BitmapFactory.decodeFile(tomato.getPath()));
        assertEquals("2024-02-01 10:00:00", storedDate(new DatabaseHelper(later), "download_image"));
        assertEquals("Vegetables", label(later, 0));
    }

    @Test
    public void aLaterReplyThatIsNotJsonShowsTheErrorAndLeavesEveryTableAsItWas() {
        Screens.launch(ProductCategoryActivity.class, null);
        server.categories.get(0).name = "Greens";
        setting("update_data").updatedDate = "2024-02-01 10:00:00";
        // Here the uom reply is not JSON. The whole sync must then fail: the rename is not stored
        // and update_data keeps its first date.
        failWithErrorPage("uom");

        ProductCategoryActivity later = Screens.launch(ProductCategoryActivity.class, null);

        assertEquals(later.getString(R.string.error_message), Screens.latestMessage());
        DatabaseHelper db = new DatabaseHelper(later);
        assertEquals("Vegetables", db.getProductCategory(server.categories.get(0).id).productCategoryName);
        assertEquals("2024-01-01 10:00:00", storedDate(db, "update_data"));
    }

    @Test
    public void unreachableServerShowsTheErrorDialog() {
        // With the server stopped, the first start fails: the error dialog shows and the grid has
        // no rows.
        server.stop();

        ProductCategoryActivity home = Screens.launch(ProductCategoryActivity.class, null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.error_message), shadowOf(dialog).getMessage().toString());
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.categoryLinearLayout)).getChildCount());
    }

    private String imageUrl(String file) {
        // Matches the URL form the server gives for images, using the port it runs on.
        return "http://localhost:" + server.port + "/images/" + file;
    }

    private static File savedImage(String category, String file) {
        // The path is the files directory, then app_name, then the category name, then the file
        // name.
        return new File(Screens.context().getFilesDir(),
                Screens.context().getString(R.string.app_name) + File.separator + category + File.separator + file);
    }

    private static String label(ProductCategoryActivity home, int index) {
        return ((TextView) home.findViewById(200 + index)).getText().toString();
    }

    private String categoryName(int id) {
        // Returns null when no category has the id; the tests pass only ids taken from server
        // data.
        for (ShopServer.Category c : server.categories) if (c.id == id) return c.name;
        return null;
    }

    private String uomName(int id) {
        // Returns null when no unit has the id.
        for (ShopServer.Uom u : server.uoms) if (u.id == id) return u.name;
        return null;
    }

    private ShopServer.Setting setting(String name) {
        // Returns null when the server has no setting of that name.
        for (ShopServer.Setting s : server.settings) if (s.name.equals(name)) return s;
        return null;
    }

    private static ArrayList<String> unitNames(ArrayList<Uom> units) {
        ArrayList<String> names = new ArrayList<>();
        for (Uom u : units) names.add(u.name);
        return names;
    }

    private static String storedDate(DatabaseHelper db, String name) {
        // Returns null when no setting of that name was stored.
        for (AppSettings s : db.getAppSettings()) if (s.appSettingsName.equals(name)) return s.updatedDate;
        return null;
    }
}
