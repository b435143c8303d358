/*
 * Runs the shopper home screen. onCreate sends the user to the admin dashboard, the login screen
 * or the drawer-based category screen, based on the saved login state, and subscribes once to a
 * messaging topic. The shared CartManager singleton drives the toolbar badge, which
 * updateCartCount refreshes on create and on each onStart. loadCategories reads categories and
 * products through DatabaseHelper, lays the categories out two per row using images stored under
 * the app's files directory, and fills an autocomplete search whose picks open
 * ProductInfoActivity. Category taps open ProductActivity with the category id, and logout clears
 * the login strings and the cart before returning to LoginActivity.
 */
package com.galvivel.adislapp;

import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import app.catalog.Product;
import app.catalog.DatabaseHelper;
import app.catalog.CartManager;
import app.catalog.ProductCategory;
import app.catalog.FinishActivityListener;
import app.catalog.CancelDialogListener;
import app.catalog.CartClickListener;
import app.catalog.CartDialogClickListener;
import app.net.tasks.AppSettingsTask;

import java.io.File;
import java.util.ArrayList;

public class ProductCategoryActivity extends AppCompatActivity {

    /**
     * Process-wide cart instance that other screens also hold, so the badge shows items added
     * elsewhere once updateCartCount runs.
     */
    public final CartManager cart = CartManager.getInstance();
    /**
     * Set only in the logged-in branch of onCreate, and updateCartCount looks up the badge inside
     * it.
     */
    public Toolbar categoryToolbar;

    /**
     * Back does not leave at once: it opens a dialog with a custom title view and message view,
     * and the choice goes to the listener classes below.
     */
    @Override
    public void onBackPressed() {
        TextView mTitleView = new TextView(this);
        mTitleView.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorPrimaryDark)));
        mTitleView.setTextSize(20);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setText(R.string.app_name);
        TextView message = new TextView(this);
        message.setTextSize(16);
        message.setTextColor(this.getResources().getColor(R.color.colorFieldLabel));
        message.setText("\n  Do you want to exit from this application?");
        // Yes and No are handled by separate listener classes, each given this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(ProductCategoryActivity.this);
        builder.setCustomTitle(mTitleView);
        builder.setView(message);
        builder.setPositiveButton("Yes", new FinishActivityListener(this));
        builder.setNegativeButton("No", new CancelDialogListener(this));
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        // One preferences file, named by the login_user_id string, holds the admin id, the user
        // fields and the topic flag read further down.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.login_user_id), Context.MODE_PRIVATE);
        // An admin login comes first: if an admin id is stored, the user branch is never reached,
        // even when a user id is also present.
        if (prefs.getString(getString(R.string.login_admin_id), null) != null) {
            Intent adminDashboardIntent = new Intent(this, AdminDashboardActivity.class);
            startActivity(adminDashboardIntent);
            // Android skips onStart when finish is called inside onCreate. So onStart's
            // updateCartCount never runs with categoryToolbar still null, either in this branch or
            // in the login branch.
            finish();
        } else if (prefs.getString(getString(R.string.login_user_id), null) != null) {
            categoryToolbar = (Toolbar) findViewById(R.id.toolbar);
            final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.adisilDrawerLayout);
            final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                    drawerLayout, categoryToolbar,
                    R.string.drawer_open, R.string.drawer_close);

            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
            // With the built-in indicator off, the toggle shows the custom menu icon. It then
            // hands taps to the navigation click listener below instead of toggling the drawer
            // itself, which is why that listener opens and closes the drawer by hand.
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.setHomeAsUpIndicator(getResources().getDrawable(R.mipmap.menu_icon));
            // Toolbar navigation icon opens or closes the drawer
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
            NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override

                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // Every tapped item, logout included, is marked checked and the drawer is
                    // closed before the item is dispatched.
                    menuItem.setChecked(true);
                    drawerLayout.closeDrawers();
                    if (menuItem.getItemId() == R.id.menu_shop_now) {
                        // Shop Now starts a new instance of this same activity on top of the
                        // current one rather than reusing it.
                        Intent shopNowIntent = new Intent(ProductCategoryActivity.this, ProductCategoryActivity.class);
                        startActivity(shopNowIntent);
                        return true;
                    } else if (menuItem.getItemId() == R.id.menu_order_history) {
                        Intent orderHistoryIntent = new Intent(ProductCategoryActivity.this, OrderHistoryActivity.class);
                        startActivity(orderHistoryIntent);
                        return true;
                    } else if (menuItem.getItemId() == R.id.menu_feedback) {
                        Intent feedbackIntent = new Intent(ProductCategoryActivity.this, FeedbackActivity.class);
                        startActivity(feedbackIntent);
                        return true;
                    } else if (menuItem.getItemId() == R.id.menu_about_us) {
                        Intent aboutUsIntent = new Intent(ProductCategoryActivity.this, AboutusActivity.class);
                        startActivity(aboutUsIntent);
                        return true;
                    } else if (menuItem.getItemId() == R.id.menu_profile) {
                        Intent profileIntent = new Intent(ProductCategoryActivity.this, ProfileActivity.class);
                        startActivity(profileIntent);
                        return true;

                    } else if (menuItem.getItemId() == R.id.menu_logout) {
                        // Logout writes null for the four user keys, which SharedPreferences
                        // treats as removal. The next onCreate then finds no user id and sends the
                        // user to login. The admin id and the topic flag are left as they are.
                        SharedPreferences.Editor prefEditor = ProductCategoryActivity.this.
                                getSharedPreferences(getString(R.string.login_user_id),
                                        Context.MODE_PRIVATE).edit();
                        prefEditor.putString(ProductCategoryActivity.this.
                                getString(R.string.login_user_id), null);
                        prefEditor.putString(ProductCategoryActivity.this.
                                getString(R.string.login_user_mobile), null);
                        prefEditor.putString(ProductCategoryActivity.this.
                                getString(R.string.login_user_name), null);
                        prefEditor.putString(ProductCategoryActivity.this.
                                getString(R.string.login_user_address), null);
                        // commit writes synchronously, so the cleared values are stored before
                        // LoginActivity starts and reads them.
                        prefEditor.commit();
                        // Empties the shared cart so the next user starts with no items.
                        cart.reset();
                        Intent logoutIntent = new Intent(ProductCategoryActivity.this, LoginActivity.class);
                        // CLEAR_TOP removes any activities above an existing LoginActivity in the
                        // task, and finish drops this screen as well.
                        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(logoutIntent);
                        finish();
                    }

                    // Items that match no branch still report the selection as handled.
                    return true;
                }
            });

            View navHeaderView = navigationView
                    .getHeaderView(0);
            TextView navVersionTextView = (TextView) navHeaderView.findViewById(R.id.navHeaderTextView);
            navVersionTextView.setText(getString(R.string.app_name) + " - " + "1.4");
            TextView profileHeaderTextView = (TextView) navHeaderView.findViewById(R.id.profileHeaderTextView);
            ImageView profileHeaderImageView = (ImageView) navHeaderView.findViewById(R.id.profileHeaderImageView);
            // The header reads as "name - mobile". A missing value becomes an empty string,
            // leaving that side blank rather than failing.
            profileHeaderTextView.setText(prefs.getString(getString(R.string.login_user_name), "") + " - " + prefs.getString(getString(R.string.login_user_mobile), ""));
            profileHeaderImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent profileIntent = new Intent(ProductCategoryActivity.this, ProfileActivity.class);
                    startActivity(profileIntent);
                }
            });

            updateCartCount();


            // Reads the same file as prefs above. The flag defaults to true, so the first run
            // subscribes to the global topic and stores false, and later runs skip it. Logout does
            // not touch this flag, so a new login on the same install does not subscribe again.
            SharedPreferences deviceTokenPrefs = getSharedPreferences(getString(R.string.login_user_id), Context.MODE_PRIVATE);
            if (deviceTokenPrefs.getBoolean(getString(R.string.topic_registration), true)) {
                FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.global_topic));
                SharedPreferences.Editor deviceTokenEditor = deviceTokenPrefs.edit();
                deviceTokenEditor.putBoolean(getString(R.string.topic_registration), false);
                deviceTokenEditor.commit();
                System.out.println(getString(R.string.global_topic) + " topic registered");
            } else {
                System.out.println(getString(R.string.global_topic) + " topic already registered");
            }

            // The badge image and the count text get different listener classes, both given this
            // activity.
            final ImageButton viewCartImageButton = (ImageButton) categoryToolbar.findViewById(R.id.viewCartImageButton);
            final TextView viewCartTextView = (TextView) categoryToolbar.findViewById(R.id.viewCartTextView);
            viewCartImageButton.setOnClickListener(new CartClickListener(this));
            viewCartTextView.setOnClickListener(new CartDialogClickListener(this));
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
        }
        // Runs in all three branches and keeps the keyboard hidden on entry, even though the
        // screen has a search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the screen from dimming while this activity is in front. The flag stays on this
        // window until it is cleared.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Refreshes the badge each time the screen returns, since other screens change the shared
        // cart while this one is stopped.
        updateCartCount();
        // Starts a new AppSettingsTask with this activity on every start, not only the first.
        new AppSettingsTask(this).execute();
    }

    /**
     * Rebuilds the category grid and the search suggestions from the local database.
     * removeAllViews runs first, so a repeated call replaces the rows instead of adding more.
     * Everything after that runs in one try block, so an exception at any step stops the rest of
     * the grid and search setup and is only printed.
     */
    public void loadCategories() {
        DatabaseHelper dbH = new DatabaseHelper(this);
        ArrayList<ProductCategory> productCategories = dbH.getAllProductCategories();
        final LinearLayout productCategoriesLinearLayout = (LinearLayout) this.findViewById(R.id.categoryLinearLayout);
        productCategoriesLinearLayout.removeAllViews();
        try {
            android.widget.LinearLayout.LayoutParams categoryParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT
            );
            // Rows are separated by 20 px top and bottom margins. Cells share a row's width
            // through weight 1, with 5 px side margins.
            categoryParams.setMargins(0, 20, 0, 20);
            android.widget.LinearLayout.LayoutParams cellParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    1
            );
            cellParams.setMargins(5, 0, 5, 0);
            // Placeholder row: index 0 replaces it before anything is added, so it is never shown.
            LinearLayout myLinearLayout = new LinearLayout(this);
            myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            myLinearLayout.setGravity(Gravity.CENTER);
            android.widget.RelativeLayout.LayoutParams params;
            Bitmap categoryPicture = null;
            String fileName = null;
            ImageButton[] categoryImageButton = new ImageButton[productCategories.size()];
            TextView[] categoryNameTV = new TextView[productCategories.size()];
            int counter = 0;
            for (counter = 0; counter < productCategories.size(); counter++) {
                ProductCategory category = productCategories.get(counter);
                // The image is read from <filesDir>/<app_name>/<category name>/<last URL
                // segment>. For example, ".../img/rice.png" gives fileName "/rice.png", with the
                // slash kept. decodeFile returns null for a missing file, which leaves the button
                // blank. A blank URL uses the bundled logo instead.
                if (category.imagePath.trim().length() > 0) {
                    String completeFileName = category.imagePath;
                    fileName = completeFileName.substring(completeFileName.lastIndexOf("/"));
                    File imageFile = new File(getFilesDir().getPath(), getResources().getString(R.string.app_name) + File.separator + category.productCategoryName
                            + File.separator + fileName);
                    categoryPicture = BitmapFactory.decodeFile(imageFile.getPath());
                } else {
                    categoryPicture = BitmapFactory.decodeResource(getResources(), R.drawable.kpr_logo);
                }
                categoryImageButton[counter] = new ImageButton(this);
                // The offsets keep button ids (from 100) and label ids (from 200) apart, so the
                // label's BELOW rule can name its button. The category id goes in a tag, not in
                // the view id.
                categoryImageButton[counter].setId(counter + 100);
                categoryImageButton[counter].setTag(R.string.index_key, counter);
                categoryImageButton[counter].setTag(R.string.id_key, category.productCategoryId);
                categoryImageButton[counter].setImageBitmap(categoryPicture);
                categoryImageButton[counter].setScaleType(ScaleType.FIT_XY);
                categoryImageButton[counter].setBackgroundColor(Color.TRANSPARENT);
                // The button and the label use the same handler logic. Each reads the id tag back
                // from the tapped view, so no loop variable is captured.
                categoryImageButton[counter].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent productActivityIntent = new Intent(ProductCategoryActivity.this, ProductActivity.class);
                        productActivityIntent.putExtra("selected_category_id", ((Integer) view.getTag(R.string.id_key)).intValue());
                        startActivity(productActivityIntent);
                    }
                });
                categoryNameTV[counter] = new TextView(this);
                categoryNameTV[counter].setTextColor(getResources().getColor(R.color.colorFieldLabel));
                categoryNameTV[counter].setText(category.productCategoryName);
                categoryNameTV[counter].setId(counter + 200);
                categoryNameTV[counter].setTag(R.string.index_key, counter);
                categoryNameTV[counter].setTag(R.string.id_key, category.productCategoryId);
                categoryNameTV[counter].setGravity(Gravity.CENTER);
                categoryNameTV[counter].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent productActivityIntent = new Intent(ProductCategoryActivity.this, ProductActivity.class);
                        productActivityIntent.putExtra("selected_category_id", ((Integer) view.getTag(R.string.id_key)).intValue());
                        startActivity(productActivityIntent);
                    }
                });

                RelativeLayout cellLayout = new RelativeLayout(this);
                cellLayout.setLayoutParams(cellParams);
                // The image is sized to its bitmap, and the label below it spans the cell's width.
                params = new android.widget.RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                cellLayout.addView(categoryImageButton[counter], params);
                params = new android.widget.RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, categoryImageButton[counter].getId());
                cellLayout.addView(categoryNameTV[counter], params);
                // Two categories per row: even index starts a new row, odd index completes it
                if (counter % 2 == 0) {
                    myLinearLayout = new LinearLayout(this);
                    myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    myLinearLayout.setGravity(Gravity.CENTER);
                    myLinearLayout.setLayoutParams(categoryParams);
                    myLinearLayout.addView(cellLayout);
                    // With an odd count the last category sits alone in its row, so that row is
                    // attached here. For 3 categories: index 0 starts row one, index 1 completes
                    // and attaches it, and index 2 starts row two and attaches it as the last.
                    if (counter == productCategories.size() - 1) {
                        productCategoriesLinearLayout.addView(myLinearLayout);
                    }
                } else {
                    myLinearLayout.setLayoutParams(categoryParams);
                    myLinearLayout.addView(cellLayout);
                    // A row is attached only when its second cell arrives, so each full row is
                    // added exactly once.
                    productCategoriesLinearLayout.addView(myLinearLayout);
                }
            }

            // Each product gives one suggestion under its name. It gives a second under its
            // Tanglish name when that name is non-blank and differs, and both point at the same
            // product id. A product whose two names are equal gets one entry.
            ArrayList<Product> allProducts = dbH.getAllProductDetails();
            ArrayList<SearchSuggestion> productList = new ArrayList<>();
            for (int counterProd = 0; counterProd < allProducts.size(); counterProd++) {
                Product product = allProducts.get(counterProd);
                productList.add(new SearchSuggestion(product.productId, product.productName, product.productCategoryId));
                if (product.productNameTanglish.trim().length() > 0 && !product.productName.equals(product.productNameTanglish)) {
                    productList.add(new SearchSuggestion(product.productId, product.productNameTanglish, product.productCategoryId));
                }
            }

            final AutoCompleteTextView searchAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.searchAutoCompleteTextView);
            final ImageButton clearSearchImagebutton = (ImageButton) findViewById(R.id.clearButton);
            final ImageButton searchImageButton = (ImageButton) findViewById(R.id.searchButton);
            // The adapter shows and filters suggestions by their toString, which is the name text
            // of each entry.
            final ArrayAdapter<SearchSuggestion> adapter =
                    new ArrayAdapter<SearchSuggestion>(this, android.R.layout.simple_dropdown_item_1line,
                            productList);
            searchAutoCompleteTextView.setAdapter(adapter);
            // Suggestions appear after the first typed character.
            searchAutoCompleteTextView.setThreshold(1);
            searchAutoCompleteTextView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // The adapter's getItem reads from the currently filtered list, so the
                    // position matches the suggestion that was tapped.
                    SearchSuggestion searchSuggestion = adapter.getItem(arg2);
                    Intent productInfoIntent = new Intent(ProductCategoryActivity.this, ProductInfoActivity.class);
                    productInfoIntent.putExtra("selected_product_id", searchSuggestion.productId);
                    // CLEAR_TOP removes any activities above an existing ProductInfoActivity in
                    // the task before it is shown.
                    productInfoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(productInfoIntent);
                }
            });
            searchAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // While text is present, the clear icon replaces the search icon. Emptying the box
                // brings the search icon back.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        searchImageButton.setVisibility(View.GONE);
                        clearSearchImagebutton.setVisibility(View.VISIBLE);
                    } else {
                        clearSearchImagebutton.setVisibility(View.GONE);
                        searchImageButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            clearSearchImagebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText with an empty string also fires onTextChanged, which already swaps
                    // the icons back. The two visibility calls below repeat that.
                    searchAutoCompleteTextView.setText("");
                    clearSearchImagebutton.setVisibility(View.GONE);
                    searchImageButton.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the size of the singleton's cart collection. categoryToolbar must already be set by
     * the logged-in branch of onCreate.
     */
    public void updateCartCount() {
        TextView viewCartTextView = (TextView) categoryToolbar.findViewById(R.id.viewCartTextView);
        viewCartTextView.setText(String.valueOf(cart.cart.size()));
    }

    /**
     * Search dropdown entry. toString gives the text that is shown and filtered, and productId is
     * what a pick passes on as selected_product_id.
     */
    public static class SearchSuggestion {
        public int productId;
        public String productName;

        public SearchSuggestion(int productId, String productName, int categoryId) {
            this.productId = productId;
            this.productName = productName;
        }

        @Override
        public String toString() {
            return productName;
        }
    }

}
