/*
 * Sends a new product and its unit-of-measure list to the server in the background, then reports
 * the outcome in a dialog on the add-product screen. doInBackground expects a JSONObject and a
 * JSONArray as its two arguments and sends each one as a form field. It returns the reply body, or
 * invalidValue if anything throws. onPostExecute dismisses the spinner that onPreExecute showed.
 * On success it attaches OpenProductListListener, so pressing OK opens the product list; on
 * failure, OK does nothing beyond closing the dialog.
 */
package app.net.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galvivel.adislapp.AddProductActivity;
import com.galvivel.adislapp.R;

import app.util.DialogHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreateProductTask extends AsyncTask {
	public String invalidValue = "Invalid";
	public AddProductActivity activity;
	public Context context;
	public ProgressDialog progressDialog;
	@Override
	public Object doInBackground(Object... param) {
		String response = "";
		
		try {
			// The casts require param[0] to be a JSONObject and param[1] a JSONArray; any other
			// type throws ClassCastException, which the catch turns into invalidValue.
			JSONObject products = (JSONObject) param[0];
			JSONArray uoms = (JSONArray) param[1];

			
			// Each structure is sent as compact JSON text inside an ordinary url-encoded form
			// field, not as a JSON request body.
			String listString = products.toString();
			String uomString = uoms.toString();
			
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			String  url = context.getResources().getString(R.string.create_product_url);
			HttpPost post = new HttpPost(url);
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			
			
			pairs.add(new BasicNameValuePair("product_details", listString));
			pairs.add(new BasicNameValuePair("uom_details", uomString));

			post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			
			
			
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse httpresponse = client.execute(post);
			// An error status fails the request, so its error page is never taken for the reply.
			if (httpresponse.getStatusLine().getStatusCode() >= 300)
				throw new HttpResponseException(httpresponse.getStatusLine().getStatusCode(), httpresponse.getStatusLine().getReasonPhrase());
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpresponse
					.getEntity().getContent()));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			// Lines are appended without their line breaks, so the body arrives as one unbroken
			// string.
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			response = buffer.toString();
			
			 
		} catch (Exception e) {
			// A connection failure, a status of 300 or more, or arguments of the wrong type all
			// produce this same marker.
			response = invalidValue;
			e.printStackTrace();
		}
		return response;
	}
	@Override
	public void onPostExecute(Object result) {
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		String str = result.toString();
		DialogInterface.OnClickListener listener = null;
		AlertDialog alertDialog = null;
		// Only the marker counts as failure. Any other body with a status below 300, even an empty
		// one, shows the success dialog.
		if(str.trim().equalsIgnoreCase(invalidValue))
		{
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Status");
			alertDialog.setMessage(context.getString(R.string.error_message));
			
			listener = new CreateProductNoOpListener(this);
		}
		else{
			alertDialog = DialogHelper.createDialog(new AlertDialog.Builder(activity), "Status", "Product details created successfully.");
			// OpenProductListListener starts ProductListActivity from this task's activity when OK
			// is pressed.
			listener = new OpenProductListListener(this);
		}
		alertDialog.setButton("OK", listener);
		alertDialog.show();
	}
	
	@Override
	public void onPreExecute() {
		// Built from the activity passed to the constructor. It is not cancelable, so the screen
		// stays blocked until onPostExecute dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("Submiting....");
		progressDialog.setMessage("Please wait....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	/**
	 * Both fields hold the same activity: one typed for dialogs and the listener, one as a Context
	 * for resources.
	 */
	public CreateProductTask(AddProductActivity activity) {
		this.activity = activity;
		this.context = activity;
	}
}
