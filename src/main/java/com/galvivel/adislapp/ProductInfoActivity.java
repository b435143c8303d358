/*
 * Shows one product's details from the local database. onCreate reads selected_product_id from the
 * launching intent, loads the product and its category, and fills in the image, names, benefits
 * text and a unit spinner. The starting price comes from the product-unit mapping for the
 * spinner's default unit, and CategorySelectionListener gets the price view to handle later picks.
 * The toolbar badge reads the shared CartManager through updateCartCount, and add-to-cart and cart
 * taps go to listener classes that receive this activity.
 */
package com.galvivel.adislapp;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.DialogHelper;
import app.catalog.Product;
import app.catalog.CategorySelectionListener;
import app.catalog.AddToCartListener;
import app.catalog.DatabaseHelper;
import app.catalog.ViewCartClickListener;
import app.catalog.CartButtonListener;
import app.catalog.CartManager;
import app.catalog.ProductUomMapping;
import app.catalog.Uom;
import app.catalog.ProductCategory;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductInfoActivity extends AppCompatActivity {

    public Product product;
    /**
     * Same process-wide cart as the other screens, so the badge counts items added anywhere.
     */
    public final CartManager cart = CartManager.getInstance();
    public Toolbar infoToolbar;
    /**
     * Always two decimals: 45.5 becomes "45.50" and 120 becomes "120.00".
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Filled from the intent. A missing extra leaves 0, and that value goes straight to the
     * database lookups.
     */
    public int selectedProductId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);
        DatabaseHelper dbH = new DatabaseHelper(this);
        Intent intent = getIntent();
        selectedProductId = intent.getIntExtra("selected_product_id", 0);
        product = dbH.getProductDetails(selectedProductId);
        infoToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitleTextView = (TextView) infoToolbar.findViewById(R.id.toolbarTitleTextView);
        mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.NORMAL);
        mTitleTextView.setText(product.productName);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.heading_text_size));
        mTitleTextView.setTextColor(getResources().getColor(R.color.colorwhite));
        // Installing the toolbar as the action bar with home-as-up enabled gives it a back arrow.
        setSupportActionBar(infoToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        product = dbHelper.getProductDetails(selectedProductId);
        String fileName = null;
        Bitmap productPicture = null;
        // The category is used only for its name, which is a folder in the image path below.
        ProductCategory category = dbHelper.getProductCategory(product.productCategoryId);
        // This uses the same image path scheme as the category grid,
        // <filesDir>/<app_name>/<category name>/<last URL segment>. A blank URL uses the
        // bundled logo.
        if (product.imagePath.trim().length() > 0) {
            String completeFileName = product.imagePath;
            fileName = completeFileName.substring(completeFileName.lastIndexOf("/"));
            File imageFile = new File(getFilesDir().getPath(), getResources().getString(R.string.app_name) + File.separator + category.productCategoryName
                    + File.separator + fileName);
            productPicture = BitmapFactory.decodeFile(imageFile.getPath());
        } else {
            productPicture = BitmapFactory.decodeResource(getResources(), R.drawable.kpr_logo);
        }
        ImageView productImageView = (ImageView) findViewById(R.id.productImageView);
        productImageView.setImageBitmap(productPicture);
        TextView prodNameTamilTextView = (TextView) findViewById(R.id.prodNameTamilTextView);
        TextView prodNameTextView = (TextView) findViewById(R.id.prodNameTextView);
        prodNameTextView.setText(product.productName);
        prodNameTamilTextView.setText(product.productNameTamil);
        TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(product.productBenefits);

        final TextView priceTextView = (TextView) findViewById(R.id.prodPriceTextView);
        final Spinner uomSpinner = (Spinner) findViewById(R.id.uomSpinner);
        // Each unit row becomes a spinner item labelled by its name, in the order the database
        // returns them.
        ArrayList<Uom> uomList = dbHelper.getUomsForProduct(product.productId);
        ArrayList<UnitItem> unitList = new ArrayList<>();
        for (int counter = 0; counter < uomList.size(); counter++) {
            Uom productUom = uomList.get(counter);
            unitList.add(new UnitItem(productUom.id, productUom.name, productUom.price));
        }

        ArrayAdapter<UnitItem> dataAdapter = new ArrayAdapter<UnitItem>(this,
                android.R.layout.simple_spinner_item, unitList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        uomSpinner.setAdapter(dataAdapter);
        // After setAdapter the spinner selects its first item. The starting price is therefore for
        // the first listed unit, and it is read from the mapping table rather than from the Uom
        // row.
        UnitItem selectedItem = (UnitItem) uomSpinner.getSelectedItem();
        ProductUomMapping uomMapping = dbHelper.getProductUomMapping(selectedProductId, selectedItem.unitId);
        // The label is the "Rs. " prefix followed by the formatted price, such as "Rs. 45.50".
        priceTextView.setText(DialogHelper.createBuilder("Rs. ").append(priceFormat.format(uomMapping.price)).toString());
        uomSpinner.setOnItemSelectedListener(new CategorySelectionListener(this, dbHelper, priceTextView));

        updateCartCount();
        Button addCartButton = (Button) findViewById(R.id.addCartButton);
        addCartButton.setOnClickListener(new AddToCartListener(this));

        final ImageButton viewCartImageButton = (ImageButton) infoToolbar.findViewById(R.id.viewCartImageButton);
        final TextView viewCartTextView = (TextView) infoToolbar.findViewById(R.id.viewCartTextView);
        viewCartImageButton.setOnClickListener(new ViewCartClickListener(this));
        viewCartTextView.setOnClickListener(new CartButtonListener(this));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Writes the cart size into the badge. infoToolbar must be set first, as onCreate does before
     * calling this.
     */
    public void updateCartCount() {
        TextView viewCartTextView = (TextView) infoToolbar.findViewById(R.id.viewCartTextView);
        viewCartTextView.setText(String.valueOf(cart.cart.size()));
    }

    /**
     * Spinner entry. toString supplies the visible label, and unitId is the key for the price
     * mapping lookup.
     */
    public static class UnitItem {

        public int unitId;
        public String unitName;

        public UnitItem(int unitId, String unitName, double price) {
            this.unitId = unitId;
            this.unitName = unitName;
        }

        @Override
        public String toString() {
            return unitName;
        }
    }

}
