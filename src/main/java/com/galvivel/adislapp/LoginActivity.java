/*
 * Login entry screen: onCreate hands the login, registration and password-reset taps to their
 * listeners. The back key asks for confirmation instead of leaving at once. saveUserDetails stores
 * the four login values in the preferences file the other screens read, then opens the product
 * categories and closes this screen.
 */
package com.galvivel.adislapp;

import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.catalog.CancelLoginDialogListener;
import app.catalog.FinishLoginTaskListener;
import app.catalog.LoginClickListener;
import app.catalog.RegisterNavListener;
import app.catalog.ResetPasswordClickListener;

public class LoginActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new LoginClickListener(this));

        TextView userRegistration = (TextView) findViewById(R.id.userRegistrationTextView);
        userRegistration.setOnClickListener(new RegisterNavListener(this));

        TextView resetPassword = (TextView) findViewById(R.id.forgetPasswordTextView);
        resetPassword.setOnClickListener(new ResetPasswordClickListener(this));

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onBackPressed(){

        TextView customTitle = new TextView(this);
        customTitle.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        customTitle.setTextSize(20);
        customTitle.setTextColor(Color.WHITE);
        customTitle.setText(R.string.app_name);

        TextView message = new TextView(this);
        message.setTextSize(16);
        message.setTextColor(getResources().getColor(R.color.colorFieldLabel));
        message.setText("\n  Do you want to exit from this application?");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(customTitle);
        builder.setView(message);

        builder.setPositiveButton(
                "Yes", new FinishLoginTaskListener(this));
        builder.setNegativeButton(
                "No", new CancelLoginDialogListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    public final boolean isNotBlank(final String str) {
        return str.trim().length() > 0;
    }

    /**
     * resp must have at least four entries in the order id, mobile, name, address; a shorter array
     * throws before commit, so nothing is saved.
     */
    public void saveUserDetails(String[] resp){
        SharedPreferences prefs = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE);
        SharedPreferences.Editor editor =prefs.edit();
        editor.putString(getString(R.string.login_user_id),resp[0]);
        editor.putString(getString(R.string.login_user_mobile),resp[1]);
        editor.putString(getString(R.string.login_user_name),resp[2]);
        editor.putString(getString(R.string.login_user_address),resp[3]);

        editor.commit();
        Intent activityIntent = new Intent(this, ProductCategoryActivity.class);
        startActivity(activityIntent);
        // Finishing here keeps back on the categories screen from returning to login.
        finish();
    }

    public static boolean checkNotBlank(LoginActivity rootActivity, String value){
        return rootActivity.isNotBlank(value);
    }
}
