/*
 * Admin home screen with three buttons: pending orders, product list, and logout, which asks for
 * confirmation first. onCreate wires the buttons and starts PendingOrderCountTask, and
 * showPendingOrderCount writes a count string into the pending-orders label. Logout removes only
 * the admin id from the login preferences file, so user login values kept there stay untouched.
 */
package com.galvivel.adislapp;

import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.net.tasks.PendingOrderCountTask;

public class AdminDashboardActivity extends AppCompatActivity {

    /**
     * The count is shown as given after a fixed label, so "5" becomes "Total Pending Orders - 5".
     */
    public void showPendingOrderCount(String count) {
        TextView pendingOrdersTextView = (TextView) findViewById(R.id.pendingOrdersTextView);
        pendingOrdersTextView.setText("Total Pending Orders - "+count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_dashboard);
        Button pendingOrderButton = (Button) findViewById(R.id.pendingOrderButton);
        pendingOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pendingOrdersIntent = new Intent(AdminDashboardActivity.this,PendingOrdersActivity.class);
                startActivity(pendingOrdersIntent);
            }
        });
        Button updateProductButton = (Button) findViewById(R.id.updateProductButton);
        updateProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent productListIntent = new Intent(AdminDashboardActivity.this,ProductListActivity.class);
                startActivity(productListIntent);
            }
        });

        Button logoutButton = (Button) findViewById(R.id.logoutButton);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog's title and message are plain TextViews with their own colors and
                // sizes, passed in as the custom title and body.
                TextView titleView = new TextView(AdminDashboardActivity.this);
                titleView.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
                titleView.setTextSize(20);
                titleView.setTextColor(Color.WHITE);
                titleView.setText(R.string.app_name);

                TextView messageView = new TextView(AdminDashboardActivity.this);
                messageView.setTextSize(16);
                messageView.setTextColor(getResources().getColor(R.color.colorFieldLabel));
                // The leading newline and spaces push the message down and in from the dialog
                // edge.
                messageView.setText("\n  Do you want to logout?");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AdminDashboardActivity.this);
                alertDialog.setCustomTitle(titleView);
                alertDialog.setView(messageView);
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Putting null removes the admin id key, and commit writes synchronously
                        // before the login screen starts.
                        SharedPreferences.Editor adminDataEditor = AdminDashboardActivity.this.getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE).edit();
                        adminDataEditor.putString(getString(R.string.login_admin_id), null);
                        adminDataEditor.commit();
                        Intent loginScreen = new Intent(AdminDashboardActivity.this, LoginActivity.class);
                        // CLEAR_TOP removes any activities above an existing login screen, and
                        // finish closes the dashboard so Back does not return to it.
                        loginScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginScreen);
                        finish();
                    }
                });
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing No only dismisses the dialog and leaves the admin signed in.
                        dialog.cancel();
                    }
                });
                alertDialog.create().show();

            }
        });

        // The count request starts only after every button is wired.
        new PendingOrderCountTask(this).execute();
    }
}
