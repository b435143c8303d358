/*
 * Shows the registration screen with a custom action bar title and hands the register button to a
 * RegistrationSubmitListener built with this activity. Validation helpers check for non-blank text
 * and a ten-character mobile. saveUser stores the given id, mobile, name and address under the
 * login preference keys, then moves on to the product category screen and closes this one.
 */
package com.galvivel.adislapp;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.RegistrationSubmitListener;

public class RegistrationActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        TextView titleTextView = new TextView(this);
        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.NORMAL);
        titleTextView.setText(getString(R.string.register));
        // Pixels, which matches the pixel value getDimension() returns.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        titleTextView.setTextColor(getResources().getColor(R.color.colorwhite));
        titleTextView.setGravity(Gravity.LEFT);
        // The title view is wrapped in a full-width vertical layout that becomes the action bar's
        // custom view.
        LinearLayout actionBarLinearLayout = new LinearLayout(this);
        actionBarLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        actionBarLinearLayout.setOrientation(LinearLayout.VERTICAL);
        actionBarLinearLayout.addView(titleTextView);
        getSupportActionBar().setCustomView(actionBarLinearLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default title is hidden and custom display enabled so only the wrapped title view
        // appears beside the up arrow.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        ((Button) findViewById(R.id.registerButton)).setOnClickListener(new RegistrationSubmitListener(this));
        // The keyboard stays closed until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Static entry point that needs an activity instance and forwards to isNotBlank.
     */
    public static boolean checkNotBlank(RegistrationActivity registrationActivity, String value) {
        return registrationActivity.isNotBlank(value);
    }

    public final boolean isNotBlank(String name) {
        // Whitespace-only text returns false; a null argument throws NullPointerException.
        return name.trim().length() > 0;
    }

    public final boolean isValidMobile(String mobile) {
        // Counts characters after trimming, not digits: " 9876543210 " trims to ten characters and
        // passes, while "98765 43210" has eleven and fails.
        return mobile.trim().length() == 10;
    }

    /**
     * Expects at least four entries in the order id, mobile, name, address; a shorter array throws
     * ArrayIndexOutOfBoundsException before anything is committed.
     */
    public void saveUser(String[] userDetails) {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.login_user_id), userDetails[0]);
        editor.putString(getString(R.string.login_user_mobile), userDetails[1]);
        editor.putString(getString(R.string.login_user_name), userDetails[2]);
        editor.putString(getString(R.string.login_user_address), userDetails[3]);
        editor.commit();
        startActivity(new Intent(this, ProductCategoryActivity.class));
        // Finishing removes registration from the back stack, so back from the category screen
        // does not return here.
        finish();
    }
}
