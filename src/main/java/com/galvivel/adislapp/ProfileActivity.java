/*
 * Shows a profile screen whose name, phone and address fields are filled from the shared
 * preferences file named by the login_user_id string, and a navigation drawer whose items open
 * other screens or log out. The drawer header shows the app label and the stored name and mobile.
 * Logout clears the stored user values, resets the CartManager singleton and returns to the login
 * screen. saveProfile writes the edited fields back to the same keys and then opens the product
 * category screen.
 */
package com.galvivel.adislapp;

import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog.CartManager;
import app.catalog.ProfileSaveListener;

public class ProfileActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);

        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.adisilDrawerLayout);

        // The toggle ties the toolbar to the drawer; syncState runs before the indicator is
        // disabled so the toggle starts from the drawer's current state.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // With the drawer indicator off, the custom icon below is shown and taps on it go to the
        // toolbar navigation listener instead of the toggle.
        drawerToggle.setDrawerIndicatorEnabled(false);



        drawerToggle.setHomeAsUpIndicator(getResources().getDrawable(R.mipmap.menu_icon));

        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening and closing are done by hand here because the disabled toggle no longer
                // reacts to the icon itself.
                if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                    drawerLayout.closeDrawer(GravityCompat.START);
                }else{
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Marks the tapped item as current; returning true below keeps it shown as
                // selected.
                item.setChecked(true);

                drawerLayout.closeDrawers();

                if(item.getItemId() == R.id.menu_shop_now){

                    Intent intent = new Intent(ProfileActivity.this, ProductCategoryActivity.class);
                    startActivity(intent);

                }else if(item.getItemId() == R.id.menu_order_history){

                    Intent intent = new Intent(ProfileActivity.this, OrderHistoryActivity.class);
                    startActivity(intent);

                }else if( item.getItemId() == R.id.menu_feedback){

                    Intent intent = new Intent(ProfileActivity.this, FeedbackActivity.class);
                    startActivity(intent);

                }else if(item.getItemId() == R.id.menu_about_us){

                    Intent intent = new Intent(ProfileActivity.this, AboutusActivity.class);
                    startActivity(intent);

                }else if(item.getItemId() == R.id.menu_profile){

                    // Starts a new ProfileActivity on top of this one rather than reusing it, so
                    // the back button returns to the earlier copy.
                    Intent intent = new Intent(ProfileActivity.this, ProfileActivity.class);
                    startActivity(intent);

                }else if(item.getItemId() == R.id.menu_logout){

                    // The preference file is named by the same login_user_id string that is also
                    // used as a key inside it.
                    SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(getString(R.string.login_user_id), null);
                    editor.putString(getString(R.string.login_user_mobile), null);
                    editor.putString(getString(R.string.login_user_name), null);
                    editor.putString(getString(R.string.login_user_address), null);
                    // commit writes synchronously, so the nulled values are stored before the
                    // login screen starts and reads them.
                    editor.commit();

                    CartManager.getInstance().reset();

                    Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    // If a LoginActivity is already in the back stack, the activities above it are
                    // cleared; finish() also removes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }

                return true;
            }
        });

        View navHeader = navigationView.getHeaderView(0);
        TextView navHeaderText = navHeader.findViewById(R.id.navHeaderTextView);
        String appVersion = getString(R.string.app_name)+" - 1.4";
        navHeaderText.setText(appVersion);

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE);

        TextView profileHeaderText = navHeader.findViewById(R.id.profileHeaderTextView);
        // With nothing stored, both lookups default to "" and the header reads just " - ".
        String userMobile = sharedPreferences.getString(getString(R.string.login_user_name), "")+" - "+sharedPreferences.getString(getString(R.string.login_user_mobile), "");
        profileHeaderText.setText(userMobile);

        ImageView profileHeaderImageView = navHeader.findViewById(R.id.profileHeaderImageView);
        profileHeaderImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(ProfileActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Fills the editable fields from the same preference file and keys that saveProfile later
        // writes.
        SharedPreferences profileSharedPreferences = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE);
        ((EditText) findViewById(R.id.editFieldName)).setText(profileSharedPreferences.getString(getString(R.string.login_user_name), ""));
        ((EditText) findViewById(R.id.editFieldPhoneNo)).setText(profileSharedPreferences.getString(getString(R.string.login_user_mobile), ""));
        ((EditText) findViewById(R.id.editFieldAddress)).setText(profileSharedPreferences.getString(getString(R.string.login_user_address), ""));
        ((Button) findViewById(R.id.submitButton)).setOnClickListener(new ProfileSaveListener(this));
        // The keyboard stays closed on entry even though the screen opens on editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Static entry point that needs an activity instance and simply forwards to isNotBlank.
     */
    public static boolean checkNotBlank(ProfileActivity profileActivity, String value) {
        return profileActivity.isNotBlank(value);
    }

    /**
     * Whitespace-only input counts as blank: "  " trims to "" of length 0 and returns false. A
     * null argument throws NullPointerException at trim().
     */
    public final boolean isNotBlank(String name) {
        return name.trim().length() > 0;
    }

    /**
     * Name, phone number and address are written back.
     */
    public void saveProfile() {
        // Values are saved exactly as typed, without trimming; the user id key is left unchanged.
        String inputName = ((EditText) findViewById(R.id.editFieldName)).getText().toString();
        String inputAddress = ((EditText) findViewById(R.id.editFieldAddress)).getText().toString();
        String inputPhone = ((EditText) findViewById(R.id.editFieldPhoneNo)).getText().toString();
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.login_user_name), inputName);
        editor.putString(getString(R.string.login_user_address), inputAddress);
        editor.putString(getString(R.string.login_user_mobile), inputPhone);
        editor.commit();
        // This screen is not finished, so it stays in the back stack under the category screen.
        startActivity(new Intent(this, ProductCategoryActivity.class));
    }
}
