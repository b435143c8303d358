/*
 * Builds the form for adding a unit price to an existing product: an autocomplete field for the
 * product and a spinner for the unit, both filled by populateProductsAndUoms from the arrays it
 * receives. Choosing a suggestion stores it in selectedProduct. onCreate sets a custom action-bar
 * heading, attaches SaveUomPriceListener to the submit button and starts ProductAndUomLoadTask.
 * ProductItem and UomItem pair an id with a name, and their toString supplies the text the widgets
 * display.
 */
package com.galvivel.adislapp;

import android.support.v7.app.AppCompatActivity;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.catalog.Uom;
import app.catalog.Product;
import app.catalog.SaveUomPriceListener;
import app.net.tasks.ProductAndUomLoadTask;

import java.util.ArrayList;

public class AddUOMProductActivity extends AppCompatActivity {


	public static class ProductItem {
		public int productId;
		public String productName;
		public ProductItem(int id, String name) {
			this.productId = id;
			this.productName = name;
		}
		@Override
		public String toString() {return productName;}
	}

	public static class UomItem {
		public int uomId;
		public String uomName;
		public UomItem(int id, String name) {
			this.uomId = id;
			this.uomName = name;
		}
		@Override
		public String toString() {return uomName;}
	}

	/**
	 * Id 0 with an empty name marks that no suggestion has been picked yet. Typing in the field
	 * alone does not change this value; only a tapped suggestion does.
	 */
	public ProductItem selectedProduct = new ProductItem(0, "");
	public  void populateProductsAndUoms(Product[] products, Uom[] uoms) {
		ArrayList<ProductItem> productItems = new ArrayList<ProductItem>();
		for(int ii=0;ii<products.length;ii++) {
			productItems.add(new ProductItem(products[ii].productId, products[ii].productName));
		}
		final AutoCompleteTextView actv = (AutoCompleteTextView) findViewById(R.id.productAutoCompleteTextView);
		final ArrayAdapter<ProductItem> productsAutoCompleteAdapter = new ArrayAdapter<ProductItem>(this, android.R.layout.simple_dropdown_item_1line, productItems);
		actv.setAdapter(productsAutoCompleteAdapter);
		// A threshold of 1 makes suggestions appear after the first typed character.
		actv.setThreshold(1);
		actv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Touching the field opens the suggestion list at once. Returning false lets
				// normal touch handling, such as focus and cursor placement, still run.
				actv.showDropDown();
				return false;
			}
		});

		actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View arg1, int index, long arg3) {
				// The index refers to the list as currently filtered, and the adapter's getItem
				// reads from that same filtered list, so the item stored is the one tapped.
				selectedProduct = productsAutoCompleteAdapter.getItem(index);
			}
		});

		Spinner productSpinner = (Spinner) findViewById(R.id.uomSpinner);
		ArrayList<UomItem> spinnerSource = new ArrayList<UomItem>();
		// Position 0 is a placeholder with id 0 and the units fill positions 1 onward, so three
		// units give four entries.
		spinnerSource.add(new UomItem(0, "Pls select UOM"));
		for(int ii=0;ii<uoms.length;ii++) {
			spinnerSource.add(new UomItem(uoms[ii].id, uoms[ii].name));
		}
		ArrayAdapter<UomItem> productSpinnerAdapter = new ArrayAdapter<UomItem>(this, android.R.layout.simple_spinner_item, spinnerSource);
		productSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productSpinner.setAdapter(productSpinnerAdapter);

	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_uomproduct);

		TextView headingText= new TextView(this);
		headingText.setTypeface(headingText.getTypeface(), Typeface.NORMAL);
		headingText.setText(getString(R.string.add_product_uom));
		headingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
		headingText.setTextColor(getResources().getColor(R.color.colorwhite));
		headingText.setGravity(Gravity.LEFT);

		LinearLayout actionBarMainLinearLayout = new LinearLayout(this);
		actionBarMainLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		actionBarMainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		actionBarMainLinearLayout.addView(headingText);

		getSupportActionBar().setCustomView(actionBarMainLinearLayout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));

		Button saveButton = (Button) findViewById(R.id.submitButton);
		saveButton.setOnClickListener( new SaveUomPriceListener(this));

		new ProductAndUomLoadTask(this).execute();
		// Keeps the soft keyboard hidden when the screen opens, even though the form starts with a
		// text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Trimmed text must have at least one character, so "  " is blank. Null is not allowed,
     * because trim is called directly.
     */
    public final boolean isNotBlank(String text) {
        return (text.trim().length() > 0);
    }


}
