/*
 * Backs the admin product list. It keeps a full copy of the products and a filtered list that the
 * rows are drawn from, narrowed by a case-insensitive name search. Each row shows the names, the
 * unit and an editable price. The row's update button confirms and sends the new price through
 * ProductUpdateTask, and its delete button goes through ProductDeleteListener. Row positions index
 * the filtered list.
 */
package app.catalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.net.tasks.ProductUpdateTask;

import com.galvivel.adislapp.ProductListActivity;
import com.galvivel.adislapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ProductListAdapter extends BaseAdapter{

	public Context context;
	/**
	 * This is the full set that every filter pass rebuilds filteredProducts from.
	 */
	public ArrayList<ProductUomPrice> products;
	/**
	 * This holds the very list passed to the constructor, not a copy, so filter clears and refills
	 * the caller's list too.
	 */
	public List<ProductUomPrice> filteredProducts;

	public void filter(String charText) {
		// The query and each name are both lowercased with the default locale, so case is ignored.
		// For example, "rice" matches "Basmati Rice".
		charText = charText.toLowerCase(Locale.getDefault());
		filteredProducts.clear();
		// An empty query restores every product.
		if (charText.length() == 0) {
			filteredProducts.addAll(products);
		}
		else
		{
			for (ProductUomPrice productObj : products)
			{
				if (productObj.name.toLowerCase(Locale.getDefault()).contains(charText))
				{
					filteredProducts.add(productObj);
				}
			}
		}
		// Makes the list redraw its rows from the refilled filteredProducts.
		notifyDataSetChanged();
	}

	public ProductListAdapter(Context context, List<ProductUomPrice> products) {
		// The copy is needed because filteredProducts is the argument list itself. Without the
		// copy, the first filter call would clear the only source of products.
		this.products = new ArrayList<ProductUomPrice>();
		this.context = context;
		this.filteredProducts = products;
		this.products.addAll(products);
	}
	
	@Override
	public int getCount() {
		return filteredProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay attached to a product when filtering
		// changes the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			
		ViewHolder holder = null;
		// New row views are inflated and their children cached in a ViewHolder tag. Recycled rows
		// reuse that holder instead of looking the views up again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.product_list_item, null);
			holder.productName = (TextView) convertView.findViewById(R.id.productNameTextView);
			holder.productNameTamil = (TextView) convertView.findViewById(R.id.productNameTamilTextView);
			holder.uomName = (TextView) convertView.findViewById(R.id.uomNameTextView);
			holder.priceEdit = (EditText) convertView.findViewById(R.id.priceEditText);
			holder.updateButton = (ImageButton) convertView.findViewById(R.id.updateProductButton);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.deleteProductButton);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.productName.setText(filteredProducts.get(position).name);
		holder.productNameTamil.setText(filteredProducts.get(position).nameTamil);
		holder.uomName.setText(filteredProducts.get(position).uomName);
		holder.priceEdit.setText(String.valueOf(filteredProducts.get(position).price));
		// The anonymous listener needs a final copy. Listeners are rebound on every getView call,
		// so a recycled row acts on the position it now shows.
		final ViewHolder viewHolder = holder;
		holder.updateButton.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {				
				// A blank or whitespace-only price is rejected before any dialog opens. Any other
				// text is sent as typed.
				if (viewHolder.priceEdit.getText().toString().trim().length() == 0)
				{
					Toast.makeText(context, "Pls enter valid price.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					TextView title = new TextView(context);
					// Title Color
					title.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorPrimaryDark))); 
					title.setTextSize(20);
					title.setTextColor(Color.WHITE);
					title.setText(R.string.app_name);
					
					TextView msg = new TextView(context);
					msg.setTextSize(16);
					msg.setTextColor(context.getResources().getColor(R.color.colorFieldLabel));
					msg.setText("\n  Do you want to update the price of this product?");
					
					AlertDialog.Builder adb = new AlertDialog.Builder(context);
					adb.setCustomTitle(title); 
					adb.setView(msg);
					adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	try
					    	{
					    		// The product is looked up when Yes is pressed, using the position
					    		// captured when the row was bound.
					    		ProductUomPrice productObj = filteredProducts.get(position);
					    		int productId = productObj.id;
					    		
					    		String updatedPrice = viewHolder.priceEdit.getText().toString();
								JSONObject jsonParam = new JSONObject();
								// The price is sent as the string from the field, under
								// product_price.
								jsonParam.put("product_price", updatedPrice);
								
								// The context must be a ProductListActivity for this cast.
								new ProductUpdateTask((ProductListActivity) context).execute(productId, jsonParam);
					    	}
							catch (Exception e)
							{
								// Failures such as a JSON error are shown as a toast carrying the
								// exception message.
								e.printStackTrace();
								Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
							}
					    }
					});
					adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int id) {
					        dialog.cancel();
					    }
					});
			        adb.create().show();
				}
			}
		});
		
		// Each binding creates a new delete listener carrying this adapter and the row's current
		// position.
		holder.deleteButton.setOnClickListener(new ProductDeleteListener(this, position));	
		return convertView;
	}

	/**
	 * Caches one row's child views. It is stored as the row view's tag.
	 */
	public class ViewHolder {
		public TextView productName;
		public TextView productNameTamil;
		public TextView uomName;
		public EditText priceEdit;
		public ImageButton updateButton;
		public ImageButton deleteButton;
	}
}
