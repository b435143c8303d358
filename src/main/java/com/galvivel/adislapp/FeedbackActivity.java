/*
 * Shows the feedback form inside a screen with a navigation drawer and sends submissions to
 * FeedbackSubmitListener. onCreate sets up a drawer toggle with a custom icon, routes each menu
 * item to its activity, and fills the drawer header with the app name and the stored user name and
 * mobile. The logout item clears the stored login values and the shared cart, then returns to
 * LoginActivity. isNotBlank and its static wrapper give a whitespace-aware blank check.
 */
package com.galvivel.adislapp;

import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog.CartManager;
import app.catalog.FeedbackSubmitListener;

public class FeedbackActivity extends AppCompatActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);

        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.adisilDrawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Turning the drawer indicator off lets the custom menu_icon show, and taps on it go to
        // the listener below instead of the toggle's default handling.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(getResources().getDrawable(R.mipmap.menu_icon));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon toggles the drawer: it closes it when open and opens it otherwise.
                if (drawerLayout.isDrawerOpen(Gravity.START)){
                    drawerLayout.closeDrawer(Gravity.START);
                }
                else{
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        //Checking if the item is in checked state or not, if not make it in checked state
                        menuItem.setChecked(true);
                        drawerLayout.closeDrawers();//Closing drawer on item click
                        if(menuItem.getItemId() == R.id.menu_shop_now){
                            Intent productIntent = new Intent(FeedbackActivity.this,ProductCategoryActivity.class);
                            startActivity(productIntent);
                            return true;
                        }
                        if(menuItem.getItemId() == R.id.menu_order_history){
                            Intent orderHistoryIntent = new Intent(FeedbackActivity.this,OrderHistoryActivity.class);
                            startActivity(orderHistoryIntent);
                            return true;
                        }
                        if(menuItem.getItemId() == R.id.menu_feedback){
                            // Choosing feedback here starts a new instance of this activity on top
                            // of the current one.
                            Intent feedbackIntent = new Intent(FeedbackActivity.this,FeedbackActivity.class);
                            startActivity(feedbackIntent);
                            return true;
                        }
                        if(menuItem.getItemId() == R.id.menu_about_us){
                            Intent aboutusIntent = new Intent(FeedbackActivity.this,AboutusActivity.class);
                            startActivity(aboutusIntent);
                            return true;
                        }
                        if(menuItem.getItemId() == R.id.menu_profile){
                            Intent profileIntent = new Intent(FeedbackActivity.this,ProfileActivity.class);
                            startActivity(profileIntent);
                            return true;
                        }
                        if(menuItem.getItemId() == R.id.menu_logout){
                            // Uses the same preferences file LoginActivity writes, and sets all
                            // four login keys to null.
                            SharedPreferences prefs = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE);
                            SharedPreferences.Editor editor =prefs.edit();
                            editor.putString(getString(R.string.login_user_id),null);
                            editor.putString(getString(R.string.login_user_mobile),null);
                            editor.putString(getString(R.string.login_user_name),null);
                            editor.putString(getString(R.string.login_user_address),null);
                            // commit writes synchronously, so the values are cleared before the
                            // login screen opens.
                            editor.commit();
                            // Empties the shared cart so the next login does not inherit this
                            // user's items.
                            CartManager.getInstance().reset();

                            Intent loginIntent = new Intent(FeedbackActivity.this, LoginActivity.class);
                            // CLEAR_TOP removes the activities above an existing LoginActivity in
                            // the back stack.
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(loginIntent);
                            finish();
                            return true;
                        }
                        // Items that match no id are still reported as handled.
                        return true;
                    }

                });

        View headerView = navigationView.getHeaderView(0);
        TextView appVersionTextView = (TextView) headerView.findViewById(R.id.navHeaderTextView);
        appVersionTextView.setText(getString(R.string.app_name)+" - 1.4");

        SharedPreferences prefs = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE);
        TextView userNameTextView = (TextView) headerView.findViewById(R.id.profileHeaderTextView);
        // Missing values read as empty strings, so a logged-out header shows just the separator.
        userNameTextView.setText(prefs.getString(getString(R.string.login_user_name),"")+" - "+prefs.getString(getString(R.string.login_user_mobile),""));

        ImageView imageView = (ImageView)  headerView.findViewById(R.id.profileHeaderImageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(FeedbackActivity.this,ProfileActivity.class);
                startActivity(profileIntent);
            }
        });

        Button submitFeedbackButton = (Button) findViewById(R.id.feedbackButton);
        submitFeedbackButton.setOnClickListener(
                new FeedbackSubmitListener(this)
        );

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * str must not be null; a string of only whitespace counts as blank, so "  " gives false.
     */
    public final boolean isNotBlank(final String str) {
        return str.trim().length() > 0;
    }
    /**
     * Static form of the same check, taking the activity whose isNotBlank is called.
     */
    public static boolean checkNotBlank(FeedbackActivity rootActivity, String value){
        return rootActivity.isNotBlank(value);
    }
}
