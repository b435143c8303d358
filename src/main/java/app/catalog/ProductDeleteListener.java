/*
 * Shows a Yes/No confirmation dialog, with a coloured title and message built in code, when a
 * product row's delete button is tapped. It keeps the adapter and the row position so
 * ProductDeleteConfirmListener can find the product once Yes is chosen. No just cancels the
 * dialog.
 */
package app.catalog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.galvivel.adislapp.R;

public class ProductDeleteListener implements View.OnClickListener {
    
	public final ProductListAdapter adapter;
	/**
	 * This is an index into filteredProducts as it stood when the row was bound, not into the full
	 * product list.
	 */
	public final int position;
	
    public ProductDeleteListener(ProductListAdapter adapter, int position)
    {
        this.adapter = adapter;
    	this.position = position;
    }

    @Override
    public void onClick(View v) {
    	TextView title = new TextView(adapter.context);
		// Title Color
		title.setBackgroundDrawable(new ColorDrawable(adapter.context.getResources().getColor(R.color.colorPrimaryDark))); 
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		title.setText(R.string.app_name);
		
		TextView msg = new TextView(adapter.context);
		msg.setTextSize(16);
		msg.setTextColor(adapter.context.getResources().getColor(R.color.colorFieldLabel));
		msg.setText("\n  Do you want to delete this product?");
		
		AlertDialog.Builder adb = new AlertDialog.Builder(adapter.context);
		adb.setCustomTitle(title); 
		adb.setView(msg);
		// Passing this hands over the adapter and position. The product id is looked up only when
		// Yes is pressed.
		adb.setPositiveButton("Yes", new ProductDeleteConfirmListener(this));
		adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
		    }
		});
        adb.create().show();
    }
}
