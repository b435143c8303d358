/*
 * Builds the add-product form: a category spinner and one checkbox-plus-price row per unit of
 * measure, filled by populateSpinners from the arrays it is given. onCreate lays out a custom
 * action-bar heading, hands the submit button to SaveProductListener and starts
 * LoadCategoriesTask. CategoryItem wraps a category for the spinner, and isNotBlank with its
 * static wrapper isValidText tests entered text.
 */
package com.galvivel.adislapp;

import android.support.v7.app.AppCompatActivity;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.catalog.ProductCategory;
import app.catalog.Uom;
import app.catalog.SaveProductListener;
import app.net.tasks.LoadCategoriesTask;

import java.util.ArrayList;

public class AddProductActivity extends AppCompatActivity {


	/**
	 * Position 0 of the spinner is a placeholder with id 0, so the categories occupy positions 1
	 * to n. With two categories the spinner holds three entries, and a selection at position 0
	 * means none was chosen.
	 */
	public  void populateSpinners(ProductCategory[] categories, Uom[] uoms) {
		ArrayList<CategoryItem> spinnerSource = new ArrayList<CategoryItem>();
		spinnerSource.add(new CategoryItem(0, "Pls select Product Category", null));
		for(int ii=0;ii<categories.length;ii++) {
			spinnerSource.add(new CategoryItem(categories[ii].productCategoryId, categories[ii].productCategoryName, null));
		}
		Spinner productSpinner = (Spinner) findViewById(R.id.productCategorySpinner);
		ArrayAdapter<CategoryItem> productSpinnerAdapter = new ArrayAdapter<CategoryItem>(this, android.R.layout.simple_spinner_item, spinnerSource);
		productSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productSpinner.setAdapter(productSpinnerAdapter);

		LinearLayout parentLinearLayout = (LinearLayout) findViewById(R.id.uomLinearLayout);
		// Existing rows are removed first, so calling this again replaces the unit rows instead of
		// adding duplicates.
		parentLinearLayout.removeAllViews();

		for (int ii = 0; ii < uoms.length; ii++) {
			LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(this);
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.add_uom_price_item, null);
			CheckBox check = linearLayout.findViewById(R.id.uomCheckBox);
			// The checkbox and the price field of a row carry the same unit id as their tag, which
			// is how a row's check state and price can be matched to one unit.
			check.setTag(Integer.valueOf(uoms[ii].id));
			check.setText(uoms[ii].name);
			EditText editTextElement = linearLayout.findViewById(R.id.priceEditText);
			editTextElement.setTag(Integer.valueOf(uoms[ii].id));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so rows get 4px above and below whatever the screen
			// density.
			params.setMargins(0, 4, 0, 4);
			parentLinearLayout.addView(linearLayout, params);
		}
	}



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product);

		TextView headingText= new TextView(this);
		headingText.setTypeface(headingText.getTypeface(), Typeface.NORMAL);
		headingText.setText(getString(R.string.new_product));
		// getDimension already returns pixels, so the size is set in px units to avoid scaling it
		// a second time.
		headingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
		headingText.setTextColor(getResources().getColor(R.color.colorwhite));
		headingText.setGravity(Gravity.LEFT);

		LinearLayout actionBarMainLinearLayout = new LinearLayout(this);
		actionBarMainLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		actionBarMainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		actionBarMainLinearLayout.addView(headingText);

		// The heading view replaces the title: the plain title is hidden and custom display is
		// turned on, while the up arrow is kept.
		getSupportActionBar().setCustomView(actionBarMainLinearLayout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));

		Button saveButton = (Button) findViewById(R.id.submitButton);
		saveButton.setOnClickListener( new SaveProductListener(this));

		new LoadCategoriesTask(this).execute();
		// Keeps the soft keyboard from opening on its own when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Delegates to the instance check on the given activity, so sourceActivity must not be null.
     */
    public static boolean isValidText(AddProductActivity sourceActivity, String text) {
        return sourceActivity.isNotBlank(text);
    }

	public static class CategoryItem {
		public int categoryId;
		public String categoryName;

		// the third argument is not used
		public CategoryItem(int id, String name, SaveProductListener parent) {
			this.categoryId = id;
			this.categoryName = name;
		}

		@Override
		public String toString() {return categoryName;}
	}

    /**
     * Leading and trailing whitespace is ignored, so "  " counts as blank. The text must not be
     * null, since trim is called on it directly.
     */
    public final boolean isNotBlank(String text) {
        return (text.trim().length() > 0);
    }
}
