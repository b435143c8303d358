/*
 * Lists the products of one category as rows built in code, each with an image, name, benefits
 * text, price, unit spinner and buy button, all read from a local database. onCreate reads the
 * category id from the launching intent, titles the toolbar with the category name and attaches
 * the cart and call listeners. onStart refreshes the cart count and starts an AppSettingsTask.
 * populateProducts rebuilds the rows and sets up an autocomplete search over every product; it
 * relies on categoryId and toolbar, which onCreate assigns. Buy buttons write into the shared
 * CartManager cart, and updateCartCount shows that cart's size in the toolbar.
 */
package com.galvivel.adislapp;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.Product;
import app.catalog.DatabaseHelper;
import app.catalog.CartItem;
import app.catalog.CartManager;
import app.catalog.ProductUomMapping;
import app.catalog.Uom;
import app.catalog.ProductCartClickListener;
import app.catalog.CallPermissionClickListener;
import app.catalog.ProductViewCartClickListener;
import app.catalog.ProductCategory;
import app.net.tasks.AppSettingsTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Several members are public, so other classes given this activity, such as the click listeners
 * built in onCreate, can reach them.
 */
public class ProductActivity extends AppCompatActivity{
    public Toolbar toolbar = null;
    /**
     * Items added by the buy buttons go into the object returned by CartManager.getInstance(), so
     * anything else that uses that call sees the same entries and count.
     */
    public final CartManager cart = CartManager.getInstance();
    /**
     * Set from the intent in onCreate, then read again by populateProducts to load the same
     * category and its products.
     */
    public int categoryId = 0;
    /**
     * Filled from the contact_number string resource only when request code 88 is granted, just
     * before dialing.
     */
    public String contactNumber = "";
    /**
     * Always shows two decimals, e.g. 45 becomes 45.00 and 12.5 becomes 12.50, after the Rs.
     * prefix.
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        /*Database helper instantiation*/
        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        /*Getting selected category id from the intent*/
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent. The category lookup must return a row, since
        // category.productCategoryName is read below.
        categoryId = intent.getIntExtra("selected_category_id", 0);

        /*Getting product category details from database*/
        ProductCategory category = databaseHelper.getProductCategory(categoryId);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitleTextView);
        toolbarTitle.setTypeface(toolbarTitle.getTypeface(), Typeface.NORMAL);
        toolbarTitle.setText(category.productCategoryName);
        // getDimension already converts the dimen resource to pixels, which is why the size is set
        // with the pixel unit rather than sp.
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        toolbarTitle.setTextColor(getResources().getColor(R.color.colorwhite));
        // getSupportActionBar on the next lines relies on this toolbar having been installed as
        // the action bar first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // updateCartCount finds the count view through the toolbar field, so it can only run after
        // toolbar is assigned above.
        updateCartCount();

        /*Click listeners for view cart image button and view cart text view*/
        ImageButton viewCartImageButton = (ImageButton)toolbar.findViewById(R.id.viewCartImageButton);
        // The cart icon and the count text next to it use different listener classes, and each one
        // is given this activity.
        viewCartImageButton.setOnClickListener(new ProductViewCartClickListener(this));
        TextView viewCartText = (TextView) toolbar.findViewById(R.id.viewCartTextView);
        viewCartText.setOnClickListener(new ProductCartClickListener(this));

        FloatingActionButton callFab = (FloatingActionButton) findViewById(R.id.phoneButton);
        // The listener receives this activity; a granted result for request code 88 reaches
        // onRequestPermissionsResult below, which places the call.
        callFab.setOnClickListener(new CallPermissionClickListener(this));

        /*Hiding form keyboard on page load*/
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Runs each time the screen becomes visible again, so the count picks up any change made to
     * the shared cart while this activity was stopped.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // Keeps the display awake while this screen's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updateCartCount();
        // A new task object is created and executed on every start, with this activity passed in.
        AppSettingsTask appSettingsTask = new AppSettingsTask(this);
        appSettingsTask.execute();
    }

    /**
     * Clears the container, then for each product of categoryId adds one horizontal row and a
     * divider line, and finally wires up search. An exception anywhere inside the try is printed
     * and ends the work there, so rows already added stay on screen and search may be left unset.
     */
    public void populateProducts()
    {
        /*Database helper instantiation*/
        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        /*Getting product category details from database*/
        ProductCategory category = databaseHelper.getProductCategory(categoryId);
        /*Getting product details by category id from database*/
        final ArrayList<Product> products = databaseHelper.getProductDetailsByCategory(categoryId);

        /*Getting the linear layout*/
        LinearLayout productLinearLayout = (LinearLayout) findViewById(R.id.productLinearLayout);
        // Clearing first lets this method run more than once without doubling the list.
        productLinearLayout.removeAllViews();

        /*Declaring arrays for display details*/
        ImageButton[] productImages = new ImageButton[products.size()];
        TextView[] productNames = new TextView[products.size()];
        TextView[] productDescriptions = new TextView[products.size()];
        // The price views and spinners are final so the listeners can reach them; a listener finds
        // its row through the view's index_key tag, e.g. the button tagged 2 reads productUOMs[2].
        final TextView[] productPrices = new TextView[products.size()];
        final Spinner[] productUOMs = new Spinner[products.size()];
        Button[] productBuyNowButton = new Button[products.size()];

        try
        {
            /*Dynamic creation of fetched records*/
            for(int i=0; i < products.size(); i++)
            {
                final Product product = products.get(i);

                Bitmap productImage = null;
                String imageFile = product.imagePath;

                // A blank path skips the file read and goes straight to the logo fallback.
                if(imageFile.trim().length() > 0)
                {
                    // The substring keeps the last slash, e.g. a path ending in img/a.jpg yields
                    // /a.jpg, which File joins under the category folder.
                    String fileName = imageFile.substring(imageFile.lastIndexOf("/"));
                    File file = new File(getFilesDir().getPath(), getResources().getString(R.string.app_name)
                            + File.separator + category.productCategoryName + File.separator + fileName);
                    // The image is read from the files directory, in app_name/category name/file
                    // name. decodeFile gives null when it cannot read the file, and the logo below
                    // stands in for it.
                    productImage = BitmapFactory.decodeFile(file.getPath());
                }
                if(productImage == null)
                {
                    productImage = BitmapFactory.decodeResource(getResources(), R.drawable.kpr_logo);
                }

                /*Compressing the image into a byte array*/
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Re-encoding at quality 100 turns either source into bytes that
                // decodeSampledBitmap can read twice, once for size and once scaled.
                productImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                /*Image view for displaying product image*/
                productImage = decodeSampledBitmap(byteArrayOutputStream, 100, 100);
                // Ids are offset by row index per view kind: images 100 on, names 200 on,
                // descriptions 300 on, prices 400 on, spinners 500 on and buttons 600 on, so row
                // 3's button gets 603.
                productImages[i] = new ImageButton(this);
                productImages[i].setId(i+100);
                // index_key finds the row in the arrays and the products list; id_key carries the
                // product id passed to ProductInfoActivity.
                productImages[i].setTag(R.string.index_key, i);
                productImages[i].setTag(R.string.id_key, product.productId);
                productImages[i].setImageBitmap(productImage);
                productImages[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                productImages[i].setBackgroundColor(Color.TRANSPARENT);
                // The image, name and description each open ProductInfoActivity for this product
                // through the same kind of listener.
                productImages[i].setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(ProductActivity.this, ProductInfoActivity.class);
                        // The id is read from the clicked view's tag rather than from the loop
                        // variable, and the cast unboxes the stored Integer.
                        intent.putExtra("selected_product_id", (int)v.getTag(R.string.id_key));
                        startActivity(intent);
                    }
                });

                /*Text view for displaying product name*/
                productNames[i] = new TextView(this);
                productNames[i].setTextColor(getResources().getColor(R.color.colorFieldLabel));
                productNames[i].setText(product.productName);
                productNames[i].setId(i+200);
                productNames[i].setTag(R.string.index_key, i);
                productNames[i].setTag(R.string.id_key, product.productId);
                productNames[i].setGravity(Gravity.LEFT);
                productNames[i].setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(ProductActivity.this, ProductInfoActivity.class);
                        intent.putExtra("selected_product_id", (int)v.getTag(R.string.id_key));
                        startActivity(intent);
                    }
                });

                /*Text view for displaying product description*/
                productDescriptions[i] = new TextView(this);
                productDescriptions[i].setTextColor(getResources().getColor(R.color.colorFieldLabel));
                productDescriptions[i].setText(product.productBenefits);
                productDescriptions[i].setId(i+300);
                productDescriptions[i].setTag(R.string.index_key, i);
                productDescriptions[i].setTag(R.string.id_key, product.productId);
                productDescriptions[i].setGravity(Gravity.LEFT);
                productDescriptions[i].setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(ProductActivity.this, ProductInfoActivity.class);
                        intent.putExtra("selected_product_id", (int)v.getTag(R.string.id_key));
                        startActivity(intent);
                    }
                });

                /*Text view for displaying product price*/
                productPrices[i] = new TextView(this);
                productPrices[i].setId(i+400);
                productPrices[i].setTextColor(getResources().getColor(R.color.colorFieldLabel));
                productPrices[i].setTag(R.string.index_key, i);
                productPrices[i].setTag(R.string.id_key, product.productId);
                productPrices[i].setGravity(Gravity.LEFT);

                /*Spinner for displaying product unit of measurements*/
                productUOMs[i] = new Spinner(this);
                productUOMs[i].setId(i+500);
                productUOMs[i].setTag(R.string.index_key, i);
                productUOMs[i].setTag(R.string.id_key, product.productId);
                // One spinner entry for each unit row the database returns for this product, in
                // that order.
                ArrayList<Uom> productUOMsFromDB = databaseHelper.getUomsForProduct(product.productId);
                ArrayList<SpinnerItem> productUOMDropdownItems = new ArrayList<SpinnerItem>();

                for (int a = 0; a < productUOMsFromDB.size(); a++)
                {
                    Uom uom = productUOMsFromDB.get(a);
                    // Each entry keeps the unit id for the mapping lookup, plus its name, which
                    // toString shows in the spinner.
                    productUOMDropdownItems.add(new SpinnerItem(uom.id, uom.name, uom.price));
                }
                ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>
                        (this, android.R.layout.simple_spinner_item, productUOMDropdownItems);
                productUOMs[i].setAdapter(adapter);
                // Open drop-down rows use the platform drop-down layout, while the closed spinner
                // keeps simple_spinner_item.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                /*Getting current product uom and populating its price*/
                SpinnerItem selectedUOM = (SpinnerItem)productUOMs[i].getSelectedItem();
                // Right after setAdapter the spinner reports position 0. A product with no unit
                // has no selected item; it is listed without a price.
                if(selectedUOM != null)
                {
                    // The price shown comes from the product-unit mapping row, e.g. a mapping
                    // price of 45 shows Rs. 45.00.
                    ProductUomMapping productUOM = databaseHelper.getProductUomMapping(product.productId, selectedUOM.id);
                    productPrices[i].setText("Rs. " + priceFormat.format(productUOM.price));
                }

                /*Listener for selected item changed event*/
                productUOMs[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    // Spinners also report their first selection after layout, so this sets the
                    // price again then, using the products list and database helper captured from
                    // populateProducts.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The row comes from the spinner's own index tag, e.g. the spinner tagged
                        // 1 writes the mapping price of products[1] and the chosen unit into
                        // productPrices[1].
                        SpinnerItem selectedUOM = (SpinnerItem) parent.getSelectedItem();
                        int index = (int)parent.getTag(R.string.index_key);
                        final Product product = products.get(index);
                        ProductUomMapping productUOM = databaseHelper.getProductUomMapping(product.productId, selectedUOM.id);

                        productPrices[(int)parent.getTag(R.string.index_key)].
                                setText("Rs. " + priceFormat.format(productUOM.price));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {

                    }
                });

                /*Button for buy now button*/
                productBuyNowButton[i] = new Button(this);
                productBuyNowButton[i].setId(i+600);
                productBuyNowButton[i].setTag(R.string.index_key, i);
                productBuyNowButton[i].setTag(R.string.id_key, product.productId);
                productBuyNowButton[i].setText(getString(R.string.buy_now));
                productBuyNowButton[i].setTextColor(getResources().getColor(R.color.colorwhite));
                productBuyNowButton[i].setBackgroundColor(getResources().getColor(R.color.colorButton));
                // setBackground replaces the colour set on the previous line with the rounded
                // drawable.
                productBuyNowButton[i].setBackground(getDrawable(R.drawable.round_corner_button));
                productBuyNowButton[i].setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Button productButtonTemp = (Button)v;
                        // The product id comes from the button tag and the row index from its
                        // index tag; the spinner in that row decides which unit is bought.
                        int productId = (int)productButtonTemp.getTag(R.string.id_key);

                        Spinner productUOMTemp = productUOMs[(int)productButtonTemp.getTag(R.string.index_key)];
                        SpinnerItem selectedUOM = (SpinnerItem)productUOMTemp.getSelectedItem();
                        // A product with no unit cannot be bought.
                        if(selectedUOM == null)
                        {
                            Toast.makeText(ProductActivity.this, R.string.not_available, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        int uomId = selectedUOM.id;
                        String uomName = selectedUOM.name;
                        final Product product = products.get((int)v.getTag(R.string.index_key));
                        DatabaseHelper databaseHelper = new DatabaseHelper(ProductActivity.this);
                        ProductUomMapping productUOM = databaseHelper.getProductUomMapping(product.productId, uomId);
                        // The price is read again at click time from the mapping, so the cart gets
                        // the database price at that moment.
                        double productPrice = productUOM.price;

                        // The key is the unit name followed by the product id, e.g. unit Kg and
                        // product 12 give Kg12, so the same product in another unit is a separate
                        // cart entry.
                        if(cart.cart.items.containsKey(uomName + productId))
                        {
                            Toast.makeText(ProductActivity.this, R.string.already_added, Toast.LENGTH_SHORT).show();
                        }
                        else if(productPrice <= 0)
                        {
                            // A zero or negative mapping price counts as unavailable, so nothing
                            // is added.
                            Toast.makeText(ProductActivity.this, R.string.not_available, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            CartItem cartItem = new CartItem();
                            cartItem.productId = productId;
                            cartItem.productName = product.productName;
                            cartItem.uomId = uomId;
                            cartItem.uomName = uomName;
                            cartItem.price = productPrice;

                            // Keyed by unit name and product id, the key checked above.
                            cart.cart.items.put(uomName + productId, cartItem);
                            // The count refresh runs only on this branch, the one that actually
                            // changes the cart.
                            Toast.makeText(ProductActivity.this, R.string.product_added, Toast.LENGTH_SHORT).show();
                            /*updating cart count*/
                            updateCartCount();
                        }
                    }
                });

                /*Layout for holding product image*/
                LinearLayout.LayoutParams productImageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                // The image, details and button sections have weights 1.2, 0.6 and 1.2 with
                // MATCH_PARENT widths. The leftover space is then negative (W minus 3W), so a
                // smaller weight keeps more: details get 0.6W and the other two get 0.2W each.
                RelativeLayout productImageLayout = new RelativeLayout(this);
                productImageLayout.setLayoutParams(productImageParams);
                RelativeLayout.LayoutParams productImageLayoutParams = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                productImageLayout.addView(productImages[i], productImageLayoutParams);

                /*Layout for holding product details*/
                LinearLayout.LayoutParams productDetailsParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0.6f);
                // These margins and the ones below are raw pixels, not density-independent units.
                productDetailsParams.setMargins(5, 0, 5, 0);
                RelativeLayout productDetailsLayout = new RelativeLayout(this);
                productDetailsLayout.setLayoutParams(productDetailsParams);

                LinearLayout productDetailsLinearLayout = new LinearLayout(this);
                productDetailsLinearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams productDetailsLinearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                productDetailsLinearLayout.setLayoutParams(productDetailsLinearLayoutParams);
                // One params object is shared by name, description, price and spinner, so each
                // gets weight 1 in the vertical column.
                LinearLayout.LayoutParams linearLayoutParams= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                productDetailsLinearLayout.addView(productNames[i], linearLayoutParams);
                productDetailsLinearLayout.addView(productDescriptions[i], linearLayoutParams);
                productDetailsLinearLayout.addView(productPrices[i], linearLayoutParams);
                productDetailsLinearLayout.addView(productUOMs[i], linearLayoutParams);

                productDetailsLayout.addView(productDetailsLinearLayout);

                /*Layout for holding buy now action button*/
                LinearLayout.LayoutParams productBuyNowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                RelativeLayout productBuyNowLayout = new RelativeLayout(this);
                productBuyNowLayout.setLayoutParams(productBuyNowParams);
                RelativeLayout.LayoutParams buyNowButtonParams = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Pins the buy button to the bottom centre of its section.
                buyNowButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buyNowButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                productBuyNowButton[i].setLayoutParams(buyNowButtonParams);
                productBuyNowLayout.addView(productBuyNowButton[i]);

                /*Linear layout for displaying details horizontally*/
                LinearLayout productLayout = new LinearLayout(this);
                productLayout.setOrientation(LinearLayout.HORIZONTAL);
                productLayout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams productLayoutParams= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Each row has 5 px above and below, and the divider adds another 10 px on each
                // side of its 2 px line.
                productLayoutParams.setMargins(0, 5, 0, 5);
                productLayout.setLayoutParams(productLayoutParams);
                productLayout.addView(productImageLayout);
                productLayout.addView(productDetailsLayout);
                productLayout.addView(productBuyNowLayout);

                /*Adding linear layout into the main linear layout*/
                productLinearLayout.addView(productLayout);

                /*Horizontal Line*/
                View view = new View(this);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 2);
                lineParams.setMargins(0, 10, 0, 10);
                view.setLayoutParams(lineParams);
                view.setBackgroundColor(getResources().getColor(R.color.colorBackground));
                productLinearLayout.addView(view);
            }

            // Suggestions cover every product in the database, not only this category, so a search
            // can open any product.
            ArrayList<Product> allProducts = databaseHelper.getAllProductDetails();
            ArrayList<SearchSuggestion> searchSuggestions = new ArrayList<>();
            for(int a = 0; a < allProducts.size(); a++)
            {
                Product prod = allProducts.get(a);
                searchSuggestions.add(new SearchSuggestion(prod.productId, prod.productName, prod.productCategoryId));
                // A second entry is added only when productNameTanglish is non-blank and differs
                // from productName; both entries open the same product id.
                if(prod.productNameTanglish.trim().length() > 0 && ! prod.productName.equals(prod.productNameTanglish))
                {
                    searchSuggestions.add(new SearchSuggestion(prod.productId, prod.productNameTanglish, prod.productCategoryId));
                }
            }

            final AutoCompleteTextView searchView = (AutoCompleteTextView) findViewById(R.id.searchAutoCompleteTextView);
            final ImageButton clearButton = (ImageButton) findViewById(R.id.clearButton);
            final ImageButton searchButton = (ImageButton) findViewById(R.id.searchButton);

            ArrayAdapter<SearchSuggestion> searchSuggestionsAdapter = new ArrayAdapter<SearchSuggestion>
                    (this, android.R.layout.simple_dropdown_item_1line, searchSuggestions);
            searchView.setAdapter(searchSuggestionsAdapter);
            // Suggestions start showing after one typed character.
            searchView.setThreshold(1);
            searchView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The position refers to the filtered list, and the adapter's getItem reads
                    // that same list, so the tapped entry's product id is sent.
                    SearchSuggestion suggestion = (SearchSuggestion) searchSuggestionsAdapter.getItem(position);
                    Intent intent = new Intent(ProductActivity.this, ProductInfoActivity.class);
                    intent.putExtra("selected_product_id", suggestion.id);
                    startActivity(intent);
                }
            });

            searchView.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s) { }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                // Non-empty text shows the clear button and hides the search button; empty text
                // does the reverse, e.g. deleting the last character brings search back.
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    ImageButton hide = null;
                    ImageButton show = null;

                    /*Hiding or showing the clear button*/
                    if(s.length() != 0)
                    {
                        show = clearButton;
                        hide = searchButton;
                    }
                    else
                    {
                        show = searchButton;
                        hide = clearButton;
                    }

                    hide.setVisibility(View.GONE);
                    show.setVisibility(View.VISIBLE);
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the text also fires onTextChanged, which sees length 0 and shows
                    // the search button.
                    searchView.setText("");
                    clearButton.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                }
            });
        }
        catch (Exception ex)
        {
            // Errors are only printed; the screen keeps whatever rows and listeners were set
            // before the failure.
            ex.printStackTrace();
        }
    }

    /**
     * Shows cart.cart.size() as text in the toolbar's count view. It needs the toolbar field, so
     * it can only run once onCreate has assigned it.
     */
    public void updateCartCount()
    {
        TextView viewCartText = (TextView) toolbar.findViewById(R.id.viewCartTextView);
        viewCartText.setText(String.valueOf(cart.cart.size()));
    }

    /**
     * Decodes the bytes twice: first only the bounds, then with a power-of-two inSampleSize. For
     * an 800x600 image and a 100x100 request, the halves are 400 and 300. The sample size goes 1
     * to 2 to 4 and stops when 400/4 is no longer above 100, giving 200x150. Images no larger than
     * the request keep 1.
     */
    public static Bitmap decodeSampledBitmap(ByteArrayOutputStream stream, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Each call to toByteArray returns a fresh copy, so each decode reads the full image from
        // the start.
        BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
            {
                inSampleSize *= 2;
            }
        }

        // inJustDecodeBounds must be false again, or the second decode would return no bitmap,
        // only sizes.
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, options);
    }

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or the array is null. Otherwise it returns false on the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String[] permission)
    {
        // Checking if permissions are necessary or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permission != null)
        {
            for (String perm : permission)
            {
                // Checking whether permission is granted or not
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }

        // All permissions are granted
        return true;
    }

    /**
     * ACTION_CALL dials straight away and needs the CALL_PHONE permission granted first; the
     * number is trimmed and put after the tel: scheme.
     */
    public final void dialNumber(String number)
    {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number.trim()));
        startActivity(intent);
    }

    /**
     * Only request code 88 is handled; any other code passes through the switch with nothing done.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 88:
            {
                // If request is cancelled, then result array will be empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, place the call
                    contactNumber = getResources().getString(R.string.contact_number);
                    // contactNumber is taken from resources at this point, so any earlier value of
                    // the field is not used.
                    dialNumber(contactNumber);
                } else {

                    // permission denied, show toast alert
                    Toast.makeText(ProductActivity.this, "App not allowed to make call", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /*Spinner Item class*/
    public static class SpinnerItem
    {
        /**
         * The spinner entry keeps the unit id used to look up the product-unit mapping, and the
         * unit name.
         */
        public int id;
        public String name;

        public SpinnerItem(int id, String name, double price)
        {
            this.id = id;
            this.name = name;
        }

        /**
         * ArrayAdapter shows each entry's toString, so the spinner lists unit names.
         */
        @Override
        public String toString()
        {
            return name;
        }
    }

    /*Search suggestion class*/
    public static class SearchSuggestion
    {
        /**
         * id is the product id sent to ProductInfoActivity when a suggestion is tapped.
         */
        public int id;
        public String name;
        public SearchSuggestion(int id, String name, int categoryId)
        {
            this.id = id;
            this.name = name;
        }

        /**
         * ArrayAdapter's filter compares the typed text with this string, matching the start of
         * the name or the start of any word in it.
         */
        @Override
        public String toString()
        {
            return name;
        }
    }
}
