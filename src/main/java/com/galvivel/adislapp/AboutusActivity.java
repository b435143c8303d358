/*
 * Shows the about-us screen and sets up the navigation drawer around it. The toolbar's menu icon
 * toggles the drawer, drawer items start the other screens or log the user out, and the drawer
 * header shows the app name with the user's name and mobile. The header and logout both use the
 * preferences file named by the login_user_id string, so the keys written at login must match the
 * ones read and cleared here.
 */
package com.galvivel.adislapp;

import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog.CartManager;

public class AboutusActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.adisilDrawerLayout);
        // The toggle links the drawer to the toolbar. Registering it as a drawer listener lets it
        // follow open and close events, and syncState matches its indicator to the drawer's
        // current state.
        ActionBarDrawerToggle sideMenuButtonToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(sideMenuButtonToggle);
        sideMenuButtonToggle.syncState();
        // With the drawer indicator off, the toolbar shows the custom menu icon instead of the
        // animated one. Taps on it then go to the navigation click listener set below rather than
        // to the toggle's own drawer handling.
        sideMenuButtonToggle.setDrawerIndicatorEnabled(false);
        sideMenuButtonToggle.setHomeAsUpIndicator(getResources().getDrawable(R.mipmap.menu_icon));
        // the toolbar menu icon opens or closes the drawer
        sideMenuButtonToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The tapped item is marked checked and every drawer is closed before the matching
                // screen starts, so the drawer is already shut when the user comes back.
                item.setChecked(true);
                drawerLayout.closeDrawers();
                if(item.getItemId() == R.id.menu_shop_now) {
                    Intent shopNow = new Intent(AboutusActivity.this, ProductCategoryActivity.class);
                    startActivity(shopNow);
                    return true;
                } else if(item.getItemId() == R.id.menu_order_history) {
                    Intent orderHistory = new Intent(AboutusActivity.this, OrderHistoryActivity.class);
                    startActivity(orderHistory);
                    return true;
                } else if(item.getItemId() == R.id.menu_feedback) {
                    Intent feedback = new Intent(AboutusActivity.this, FeedbackActivity.class);
                    startActivity(feedback);
                    return true;
                } else if(item.getItemId() == R.id.menu_about_us) {
                    // Choosing this item while already on this screen starts a new instance of
                    // this activity on top of the current one.
                    Intent aboutus = new Intent(AboutusActivity.this, AboutusActivity.class);
                    startActivity(aboutus);
                    return true;
                } else if(item.getItemId() == R.id.menu_profile) {
                    Intent profileIntent = new Intent(AboutusActivity.this, ProfileActivity.class);
                    startActivity(profileIntent);
                    return true;
                } else if(item.getItemId() == R.id.menu_logout) {
                    // Logout nulls the four stored login values. In SharedPreferences, putString
                    // with null removes the key, and commit writes synchronously, so the values
                    // are gone before the login screen starts.
                    SharedPreferences.Editor userDataEditor = AboutusActivity.this.getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE).edit();
                    userDataEditor.putString(getString(R.string.login_user_id), null);
                    userDataEditor.putString(getString(R.string.login_user_mobile), null);
                    userDataEditor.putString(getString(R.string.login_user_name), null);
                    userDataEditor.putString(getString(R.string.login_user_address), null);
                    userDataEditor.commit();
                    // The cart singleton is emptied so a later login does not inherit this user's
                    // items.
                    CartManager.getInstance().reset();
                    Intent shopNow = new Intent(AboutusActivity.this, LoginActivity.class);
                    // CLEAR_TOP drops any activities above an existing login screen in the task,
                    // and finish closes this one.
                    shopNow.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(shopNow);
                    finish();
                }
                // Item ids that match none of the branches still report the selection as handled.
                return true;
            }
        });
        View navHeaderView = navigationView.getHeaderView(0);
        ((TextView)navHeaderView.findViewById(R.id.navHeaderTextView)).setText(getString(R.string.app_name)+" - 1.4");
        // A missing name or mobile falls back to an empty string, so after logout the header reads
        // just " - ".
        SharedPreferences userData = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE);

        ((TextView)navHeaderView.findViewById(R.id.profileHeaderTextView)).setText(userData.getString(getString(R.string.login_user_name), "")
                + " - "+userData.getString(getString(R.string.login_user_mobile), ""));
        ((ImageView)navHeaderView.findViewById(R.id.profileHeaderImageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileIntent = new Intent(AboutusActivity.this, ProfileActivity.class);
                startActivity(profileIntent);
            }
        });

        TextView email = (TextView) findViewById(R.id.underlineTextView);
        // OR-ing in the underline flag keeps the paint's existing flags, such as anti-aliasing,
        // while underlining the email text.
        email.setPaintFlags(email.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
