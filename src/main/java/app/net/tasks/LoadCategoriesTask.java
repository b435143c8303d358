/*
 * Fetches product categories and units of measure from two server endpoints in the background,
 * then hands the parsed records to AddProductActivity to fill its spinners. doInBackground posts
 * an empty form to each URL in turn and returns both bodies as a two-element array. If either
 * request throws, both slots get errorValue instead. onPostExecute parses each body as a JSON
 * array into ProductCategory and Uom objects and dismisses the spinner from onPreExecute; on any
 * failure it shows an error dialog instead. The success path casts the activity, so the activity
 * must be an AddProductActivity.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galvivel.adislapp.AddProductActivity;
import com.galvivel.adislapp.R;

import app.catalog.ProductCategory;
import app.catalog.Uom;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCategoriesTask extends AsyncTask<Object, Integer, String[]> {
	/**
	 * Placed in both result slots when fetching fails. onPostExecute checks each slot for it with
	 * exact, case-sensitive equality.
	 */
	public String errorValue = "Error Message";
	public Activity activity;
	public Context context;
	public ProgressDialog progressDialog;
	@Override
	public String[] doInBackground(Object... param) {
		
		// Slot 0 holds the category reply and slot 1 the unit-of-measure reply.
		String[] response = new String[2];
		try {
			
			HttpClient client;
			// Creating HTTP client
			client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					100000);
			
			// Never filled, so both requests send a form with no fields.
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			
			client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					100000);
			String url = context.getResources().getString(
					R.string.product_category_url);
			HttpPost post = new HttpPost(url);

			post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			
			

			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");

			// The status code is not checked here: any reply body is read. A body that is not a
			// JSON array fails later, during onPostExecute's parsing, and shows the error dialog.
			HttpResponse httpresponse = client.execute(post);

			BufferedReader reader = new BufferedReader(new InputStreamReader(httpresponse
					.getEntity().getContent()));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			response[0] =  buffer.toString();
			
			
			// The second request starts only after the first body has been read, so the two
			// fetches run one after the other.
			client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					100000);
			url = context.getResources().getString(
					R.string.uom_url);
			post = new HttpPost(url);

			post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			
			

			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");

			httpresponse = client.execute(post);

			reader = new BufferedReader(new InputStreamReader(httpresponse
					.getEntity().getContent()));
			buffer = new StringBuffer();
			line = null;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			response[1] =  buffer.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
			// Both slots are overwritten even if the first request succeeded, so one failure
			// discards both replies.
			response[0] = response[1] = errorValue;
		}
		return response;
	}

	@Override
	public void onPostExecute(String[] result) {
		String[] response =  result;
		
		try{
			
			// If either slot holds the marker, the task shows the error dialog and returns. The
			// spinner is dismissed first so the two dialogs never overlap.
			if(response[0].equals(errorValue) || response[1].equals(errorValue)){
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
				alertDialog.setTitle("Status");
				alertDialog.setMessage(R.string.error_message);
				alertDialog.setPositiveButton(android.R.string.yes, new GenericNoOpListener(this));
				alertDialog.create().show();
				return;
			}
			
			
			// Each reply must be a JSON array of objects. A top-level object or malformed text
			// throws JSONException and lands in the catch below.
			JSONArray categories = new JSONArray(response[0]);
			
			// The array is sized from the JSON length, so an empty reply array gives zero
			// categories rather than an error.
			ProductCategory[] items = new ProductCategory[categories.length()];
			for (int i = 0; i < categories.length(); i++) {
				JSONObject object = (JSONObject) categories.get(i);
				items[i] = new ProductCategory();
				// getInt and getString throw when a key is missing, so one incomplete record fails
				// the whole load. For example, an object without display_order aborts parsing.
				items[i].productCategoryId = object.getInt("product_category_id");
				items[i].productCategoryName = object.getString("product_category_name");
				items[i].productCategoryNameTamil = object.getString("product_category_name_tamil");
				items[i].imagePath = object.getString("image_path");
				items[i].setDisplayOrder(object.getInt("display_order"));
			}
			
			JSONArray uoms = new JSONArray(response[1]);
			
			Uom[] uomRecords = new Uom[uoms.length()];
			for (int i = 0; i < uoms.length(); i++) {
				JSONObject object = (JSONObject) uoms.get(i);
				uomRecords[i] = new Uom();
				uomRecords[i].id = object.getInt("uom_id");
				uomRecords[i].name = object.getString("uom_name");
				// uom_value is read as a double into price, so an integer value such as 5 becomes
				// 5.0.
				uomRecords[i].price = object.getDouble("uom_value");
			}
			
			// The spinner is dismissed only after both arrays have parsed, so after a parse
			// failure the catch still finds it showing.
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
				
			}
			((AddProductActivity)activity).populateSpinners(items, uomRecords);
		}catch (Exception e) {
			// Parse errors, a failed cast to AddProductActivity, and anything thrown by
			// populateSpinners all arrive here and show the same error dialog.
			e.printStackTrace();
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setTitle("Status");
			alertDialog.setMessage(R.string.error_message);
			alertDialog.setPositiveButton(android.R.string.yes, new LoadCategoriesNoOpListener(this));
			alertDialog.create().show();
		}
		
	}

	@Override
	public void onPreExecute() {
		// Create a progressdialog
		progressDialog = new ProgressDialog(context);

		// Set progressdialog title
		progressDialog.setTitle("Loading details...");
		// Set progressdialog message
		progressDialog.setMessage("Please wait...");
		progressDialog.setIndeterminate(false);
		// Not cancelable; each branch of onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Show progressdialog
		progressDialog.show();
	}

	/**
	 * Accepts any Activity, but the success path of onPostExecute casts it to AddProductActivity.
	 */
	public LoadCategoriesTask(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}
}
