/*
 * Keeps a local SQLite copy of the catalog in five tables: categories, products, units,
 * product-unit prices and app settings. Save methods insert arrays of model objects row by row.
 * Read methods run a query, copy each cursor row into a model object by column index, and return a
 * list or a single object. Every save and read opens the database and closes it before returning,
 * so no connection is held between calls. The product-unit price table links products to units and
 * supplies the prices used by the cart and the price label.
 */
package app.catalog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Database file name; changing it starts a new, empty database.
     */
    private static String DB_NAME = "adisil_db";

    public DatabaseHelper(Context context) {

        // Schema version 2. When a stored database has a lower version, onUpgrade runs, and
        // raising this number rebuilds every table and loses the cached data.
        super(context, DB_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, or again from onUpgrade after its
        // drops.
        System.out.println("onCreate-Tables Created");

        // No table declares a primary key or unique constraint, so inserting the same id twice
        // keeps both rows. The single-row lookups below then keep the last row read.
        String CREATE_PRODUCT_CATEGORY_TABLE = "CREATE TABLE product_category(product_category_id INTEGER,product_category_name TEXT,product_category_name_tamil TEXT,image_path TEXT,display_order INTEGER)";
        db.execSQL(CREATE_PRODUCT_CATEGORY_TABLE);

        String CREATE_PRODUCT_DETAILS_TABLE = "CREATE TABLE product_details(product_details_id INTEGER,product_category_id INTEGER,product_name TEXT,product_name_tamil TEXT,product_name_tanglish TEXT,product_benefits TEXT,image_path TEXT,display_order INTEGER)";
        db.execSQL(CREATE_PRODUCT_DETAILS_TABLE);

        String CREATE_UOM_TABLE = "CREATE TABLE uom(uom_id INTEGER,uom_name TEXT,uom_value REAL)";
        db.execSQL(CREATE_UOM_TABLE);

        String CREATE_PRODUCT_UOM_MAPPING_TABLE = "CREATE TABLE product_uom_mapping(product_uom_mapping_id INTEGER,product_details_id INTEGER,uom_id INTEGER,product_price REAL)";
        db.execSQL(CREATE_PRODUCT_UOM_MAPPING_TABLE);

        String CREATE_APP_SETTINGS_TABLE = "CREATE TABLE app_settings(app_settings_id INTEGER,app_settings_name TEXT,app_settings_value INTEGER,updated_date TEXT)";
        db.execSQL(CREATE_APP_SETTINGS_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Rebuilds the schema empty for any upward version change; cached rows are not migrated,
        // so the data must be saved again afterwards.
        System.out.println("onUpgrade-Tables Dropped");
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS product_category");
        db.execSQL("DROP TABLE IF EXISTS product_details");
        db.execSQL("DROP TABLE IF EXISTS uom");
        db.execSQL("DROP TABLE IF EXISTS product_uom_mapping");
        db.execSQL("DROP TABLE IF EXISTS app_settings");

        // Creating tables again
        onCreate(db);
    }

    /**
     * Inserts one row per array element, in array order, without deleting existing rows. A failing
     * row makes insert return -1 and the loop goes on. An empty array only opens and closes the
     * database.
     */
    public void saveProductCategories(ProductCategory[] productCategories) {
        System.out.println("PRODUCT_CATEGORY_TABLE data added");
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < productCategories.length; i++) {

            ContentValues values = new ContentValues();
            values.put("product_category_id", productCategories[i].productCategoryId);
            values.put("product_category_name", productCategories[i].productCategoryName);
            values.put("product_category_name_tamil", productCategories[i].productCategoryNameTamil);
            values.put("image_path", productCategories[i].imagePath);
            values.put("display_order", productCategories[i].displayOrder);
            db.insert("product_category", null, values);

        }

        db.close(); // Closing database connection
    }

    /**
     * Maps each Product field to its column; productId goes into product_details_id, the column
     * the lookups below search by.
     */
    public void saveProductDetails(Product[] productDetails) {
        System.out.println("PRODUCT_DETAILS_TABLE data added");
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < productDetails.length; i++) {

            ContentValues values = new ContentValues();
            values.put("product_details_id", productDetails[i].productId);
            values.put("product_category_id", productDetails[i].productCategoryId);
            values.put("product_name", productDetails[i].productName);
            values.put("product_name_tamil", productDetails[i].productNameTamil);
            values.put("product_name_tanglish", productDetails[i].productNameTanglish);
            values.put("product_benefits", productDetails[i].productBenefits);
            values.put("image_path", productDetails[i].imagePath);
            values.put("display_order", productDetails[i].displayOrder);

            db.insert("product_details", null, values);

        }

        db.close(); // Closing database connection
    }

    /**
     * Each mapping row ties a product id and a unit id to a price; getProductUomMapping and
     * getUomsForProduct read these rows back.
     */
    public void saveProductUomMappings(ProductUomMapping[] productUomMappings) {
        System.out.println("UOM_TABLE data added");
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < productUomMappings.length; i++) {

            ContentValues values = new ContentValues();
            values.put("product_uom_mapping_id", productUomMappings[i].productUomMappingId);
            values.put("product_details_id", productUomMappings[i].productId);
            values.put("uom_id", productUomMappings[i].uomId);
            values.put("product_price", productUomMappings[i].price);

            db.insert("product_uom_mapping", null, values);

        }

        db.close(); // Closing database connection
    }

    /**
     * A Uom's price field is stored in uom_value, and getUomsForProduct reads uom_value back into
     * price, so the two stay paired.
     */
    public void saveUoms(Uom[] uoms) {
        System.out.println("UOM_TABLE data added");
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < uoms.length; i++) {

            ContentValues values = new ContentValues();
            values.put("uom_id", uoms[i].id);
            values.put("uom_name", uoms[i].name);
            values.put("uom_value", uoms[i].price);

            db.insert("uom", null, values);

        }

        db.close(); // Closing database connection
    }

    /**
     * Inserts here append, so to replace the stored settings, call clearAppSettings first.
     */
    public void saveAppSettings(AppSettings[] appSettings) {
        System.out.println("APP_SETTINGS_TABLE data added");
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < appSettings.length; i++) {

            ContentValues values = new ContentValues();
            values.put("app_settings_id", appSettings[i].appSettingsId);
            values.put("app_settings_name", appSettings[i].appSettingsName);
            values.put("app_settings_value", appSettings[i].appSettingsValue);
            values.put("updated_date", appSettings[i].updatedDate);

            db.insert("app_settings", null, values);

        }

        db.close(); // Closing database connection
    }

    /**
     * Returns categories sorted by display_order, lowest first; display_order itself is not copied
     * into the objects. An empty table gives an empty list.
     */
    public ArrayList<ProductCategory> getAllProductCategories() {
        ArrayList<ProductCategory> productCategories = new ArrayList<ProductCategory>();
        // Select All Query
        String selectQuery = "SELECT  * FROM product_category ORDER BY display_order ASC";

        // Reads also go through getWritableDatabase; either way, the connection is closed at the
        // end of the method.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Reached only when the cursor has a first row, so the do-while reads each row exactly
            // once.
            do {
                ProductCategory productCategory = new ProductCategory();
                // The indices follow the CREATE TABLE column order, since the query selects every
                // column.
                productCategory.productCategoryId = cursor.getInt(0);
                productCategory.productCategoryName = cursor.getString(1);
                productCategory.productCategoryNameTamil = cursor.getString(2);
                productCategory.imagePath = cursor.getString(3);

                productCategories.add(productCategory);
            } while (cursor.moveToNext());
        }

        // closing cursor and connection
        cursor.close();
        // The cursor is closed before the database, and both before returning, because the list
        // already holds copies of all row values.
        db.close();

        // returning categories
        return productCategories;
    }

    /**
     * Reads every settings row in storage order, with no sorting.
     */
    public ArrayList<AppSettings> getAppSettings() {
        ArrayList<AppSettings> appSettingsList = new ArrayList<AppSettings>();
        // Select All Query
        String selectQuery = "SELECT  * FROM app_settings";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AppSettings appSettings = new AppSettings();
                appSettings.appSettingsId = cursor.getInt(0);
                appSettings.appSettingsName = cursor.getString(1);
                appSettings.appSettingsValue = cursor.getInt(2);
                appSettings.updatedDate = cursor.getString(3);

                appSettingsList.add(appSettings);
            } while (cursor.moveToNext());
        }

        // closing cursor and connection
        cursor.close();
        db.close();

        // returning settings
        return appSettingsList;
    }

    /**
     * Lists all products across all categories, ordered by display_order; column 7, display_order,
     * is left unread.
     */
    public ArrayList<Product> getAllProductDetails() {
        ArrayList<Product> productList = new ArrayList<Product>();
        // Select All Query
        String selectQuery = "SELECT  * FROM product_details ORDER BY display_order ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.productId = cursor.getInt(0);
                product.productCategoryId = cursor.getInt(1);
                product.productName = cursor.getString(2);
                product.productNameTamil = cursor.getString(3);
                product.productNameTanglish = cursor.getString(4);
                product.productBenefits = cursor.getString(5);
                product.imagePath = cursor.getString(6);

                productList.add(product);
            } while (cursor.moveToNext());
        }

        // closing cursor and connection
        cursor.close();
        db.close();

        // returning products
        return productList;
    }

    /**
     * Uses the same row mapping as getAllProductDetails, limited to one category. For example,
     * categoryId 3 gives WHERE product_category_id=3. A category with no products gives an empty
     * list.
     */
    public ArrayList<Product> getProductDetailsByCategory(int categoryId) {
        ArrayList<Product> productList = new ArrayList<Product>();
        // Select all products of the category
        String selectQuery = "SELECT  * FROM product_details WHERE product_category_id=" + categoryId + " ORDER BY display_order ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.productId = cursor.getInt(0);
                product.productCategoryId = cursor.getInt(1);
                product.productName = cursor.getString(2);
                product.productNameTamil = cursor.getString(3);
                product.productNameTanglish = cursor.getString(4);
                product.productBenefits = cursor.getString(5);
                product.imagePath = cursor.getString(6);

                productList.add(product);
            } while (cursor.moveToNext());
        }

        // closing cursor and connection
        cursor.close();
        db.close();

        // returning products
        return productList;
    }

    /**
     * Returns a new Product whatever the result. With no matching row, its fields keep their
     * defaults; with several matching rows, the fields of the last row read remain.
     */
    public Product getProductDetails(int productId) {
        Product product = new Product();
        // Select the product by id
        String selectQuery = "SELECT  * FROM product_details WHERE product_details_id=" + productId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // reading all matching rows; the last one is kept
        if (cursor.moveToFirst()) {
            do {

                // Each pass overwrites every field, so a later duplicate row replaces the earlier
                // one entirely.
                product.productId = cursor.getInt(0);
                product.productCategoryId = cursor.getInt(1);
                product.productName = cursor.getString(2);
                product.productNameTamil = cursor.getString(3);
                product.productNameTanglish = cursor.getString(4);
                product.productBenefits = cursor.getString(5);
                product.imagePath = cursor.getString(6);

            } while (cursor.moveToNext());
        }

        // closing cursor and connection
        cursor.close();
        db.close();

        // returning product
        return product;
    }

    /**
     * Joins the mapping table with the unit table to list the units a product is sold in, sorted
     * by uom_value ascending. Each Uom's price field receives uom_value here, not the product's
     * mapped price, which comes from getProductUomMapping. A unit mapped twice to the same product
     * appears twice.
     */
    public ArrayList<Uom> getUomsForProduct(int productId) {
        ArrayList<Uom> uoms = new ArrayList<>();
        // Select the uoms mapped to the product
        String selectQuery = "SELECT uom.uom_id,uom_name,uom_value FROM product_uom_mapping,uom " +
                "WHERE product_uom_mapping.product_details_id='" + productId + "' AND product_uom_mapping.uom_id=uom.uom_id " +
                "order by uom.uom_value ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Uom uom = new Uom();
                // The indices follow the SELECT list: uom_id, uom_name, uom_value.
                uom.id = cursor.getInt(0);
                uom.name = cursor.getString(1);
                uom.price = cursor.getDouble(2);

                uoms.add(uom);
            } while (cursor.moveToNext());
        }

        // closing cursor and connection
        cursor.close();
        db.close();

        // returning uoms
        return uoms;
    }

    /**
     * Works like getProductDetails: it never returns null, gives default fields when the id is
     * absent, and keeps the last row when the id repeats.
     */
    public ProductCategory getProductCategory(int productCategoryId) {

        ProductCategory productCategory = new ProductCategory();
        // Select the category by id
        String selectQuery = "SELECT  * FROM product_category WHERE product_category_id=" + productCategoryId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // reading all matching rows; the last one is kept
        if (cursor.moveToFirst()) {
            do {
                productCategory.productCategoryId = cursor.getInt(0);
                productCategory.productCategoryName = cursor.getString(1);
                productCategory.productCategoryNameTamil = cursor.getString(2);
                productCategory.imagePath = cursor.getString(3);
            } while (cursor.moveToNext());
        }

        // closing cursor and connection
        cursor.close();
        db.close();

        // returning category
        return productCategory;
    }


    /**
     * With no match, a fresh ProductUomMapping is returned.
     */
    public ProductUomMapping getProductUomMapping(int productId, int uomId) {

        // Callers read price straight from the result, so this object must never be null.
        ProductUomMapping productUomMapping = new ProductUomMapping();
        // Select the mapping of the product and uom
        String selectQuery = "SELECT product_uom_mapping_id,uom_id,product_details_id,product_price " +
                "FROM product_uom_mapping " +
                "WHERE product_details_id='" + productId + "' AND uom_id=" + uomId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // reading all matching rows; the last one is kept
        if (cursor.moveToFirst()) {
            do {
                // The indices follow the SELECT list, where uom_id comes before
                // product_details_id, unlike the table's own column order.
                productUomMapping.productUomMappingId = cursor.getInt(0);
                productUomMapping.uomId = cursor.getInt(1);
                productUomMapping.productId = cursor.getInt(2);
                productUomMapping.price = cursor.getDouble(3);

            } while (cursor.moveToNext());
        }

        // closing cursor and connection
        cursor.close();
        db.close();

        // returning mapping
        return productUomMapping;
    }

    /**
     * Deletes every settings row, then runs VACUUM so that SQLite rebuilds the file and returns
     * freed pages; VACUUM cannot run inside a transaction.
     */
    public void clearAppSettings() {
        System.out.println("APP_SETTINGS_TABLE data deleted");
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM app_settings");
        db.execSQL("VACUUM");
    }

}
