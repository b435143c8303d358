/*
 * Shows the title and message extras of its launching intent in a dialog that cannot be dismissed
 * by back or outside taps; only the neutral button closes it, and FinishNotificationListener
 * handles that button. A missing extra comes back as null, and setText treats null as empty text.
 */
package com.galvivel.adislapp;

import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.catalog.FinishNotificationListener;

public class NotificationHandlerActivity extends AppCompatActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_handler);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");

        TextView customTitle = new TextView(this);
        // Context.getColor(int) is an API 23 method, so this screen needs Android M or later.
        customTitle.setBackgroundColor(getColor(R.color.colorFieldLabel));
        customTitle.setTextSize(20);
        customTitle.setTextColor(getColor(R.color.colorwhite));
        customTitle.setText(title);

        TextView customContent = new TextView(this);
        customContent.setTextSize(16);
        customContent.setTextColor(getColor(R.color.colorFieldLabel));
        customContent.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(customTitle);
        builder.setView(customContent);
        builder.setInverseBackgroundForced(true);
        builder.setNeutralButton(
                R.string.cancel, new FinishNotificationListener(this));

        AlertDialog alert = builder.create();
        // Not cancelable, so the neutral button is the only way out of the dialog.
        alert.setCancelable(false);
        alert.show();
    }
}
