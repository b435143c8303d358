/*
 * Decides where the checkout screen's back button goes, based on a "previous activity" string
 * extra in the intent that launched the activity, and starts that screen. When returning to the
 * product list, it forwards the selected category id so the list reopens on the same category.
 */
package app.catalog;

import android.content.Intent;
import android.view.View;

import com.galvivel.adislapp.CheckoutActivity;
import com.galvivel.adislapp.ProductActivity;
import com.galvivel.adislapp.ProductCategoryActivity;
import com.galvivel.adislapp.R;

public class BackButtonListener implements View.OnClickListener {
    
	public final CheckoutActivity activity;
	
    public BackButtonListener(CheckoutActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {		
		
		String previousActivity = activity.getIntent().getStringExtra(activity.getString(R.string.previous_activity));
		Intent intent = null;
		
		// The launching intent must carry this extra, because equals is called on it directly.
		// Coming from order history leads back to the category list.
		if (previousActivity.equals(activity.getString(R.string.order_history))) {			
			intent = new Intent(activity, ProductCategoryActivity.class);
		}
		else if (previousActivity.equals(activity.getString(R.string.products))) {
			intent = new Intent(activity, ProductActivity.class);
			// If the launching intent has no category id, 0 is forwarded instead.
			int selectedCategoryId = activity.getIntent().getIntExtra("selected_category_id", 0);	
			intent.putExtra("selected_category_id", selectedCategoryId);
		} 
		else {
			// For any other origin the button does nothing.
			return;
		}
		
		activity.startActivity(intent);		
	}
}
