/*
 * Admin screen that lists products with their unit prices. onCreate builds a custom action-bar
 * title, wires buttons that open AddProductActivity and AddUOMProductActivity, and starts
 * ProductUomPriceTask with this activity. showProducts takes a product list, sets it on a
 * ProductListAdapter and ties the search box to that adapter's filter.
 */
package com.galvivel.adislapp;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.catalog.ProductListAdapter;
import app.catalog.ProductUomPrice;
import app.net.tasks.ProductUomPriceTask;

import java.util.ArrayList;

public class ProductListActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        TextView mTitleTextView = new TextView(this);
        mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.NORMAL);
        mTitleTextView.setText(getString(R.string.update_product));
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.heading_text_size));
        mTitleTextView.setTextColor(getResources().getColor(R.color.colorwhite));
        mTitleTextView.setGravity(Gravity.LEFT);

        // The title view is wrapped in a full-width vertical layout, which becomes the action
        // bar's custom view.
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(mTitleTextView);
        getSupportActionBar().setCustomView(ll);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default title is hidden and custom display is turned on. Without the custom display
        // flag, the view set above would not be shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorPrimaryDark)));
        Button addProductButton = (Button) findViewById(R.id.addProductButton);

        addProductButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent addProductIntent = new Intent(ProductListActivity.this, AddProductActivity.class);
                startActivity(addProductIntent);
            }
        });
        Button addProductUOMButton = (Button) findViewById(R.id.addProductUOMButton);

        addProductUOMButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent addProductIntent = new Intent(ProductListActivity.this, AddUOMProductActivity.class);
                startActivity(addProductIntent);
            }
        });
        // The list loads asynchronously: onCreate only starts the task, and the ListView stays
        // empty until showProducts sets an adapter.
        new ProductUomPriceTask(this).execute();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Puts a new adapter over the given products on the list. Text already in the search box is
     * not applied to it until the box next changes.
     */
    public void showProducts(ArrayList<ProductUomPrice> products) {
        final ListView productListView = (ListView) findViewById(R.id.productListView);
        final ProductListAdapter adapter = new ProductListAdapter(this, products);
        productListView.setAdapter(adapter);

        final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit lowercases the whole box and passes it to the adapter. The filter
                // therefore works from the full current text, not from the single change.
                String text = searchEditText.getText().toString().toLowerCase();
                adapter.filter(text);
            }
        });
    }

}
