/*
 * Sends an order header as a JSON object and its lines as a JSON array to the submit order URL,
 * each serialized into a form field, with a blocking spinner while the request runs.
 * doInBackground returns the reply body, or errorMessage on failure. onPostExecute treats only a
 * trimmed reply of "1" as success. On success the dialog's OK calls shareInvoice on the calling
 * CheckoutActivity through SubmitSuccessListener; any other reply shows the generic error dialog.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.util.DialogHelper;

import com.galvivel.adislapp.R;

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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitOrderTask extends AsyncTask {

	public Activity activity;
	public Context context;
	public String errorMessage = "Error Message";
	public ProgressDialog progressDialog;

	public SubmitOrderTask(Activity activity){
		this.activity = activity;
		context = activity;
	}
	@Override
	public void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("Submitting....");
		progressDialog.setMessage("Please wait..");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	@Override
	public Object doInBackground(Object... params) {
		// params[0] must be a JSONObject and params[1] a JSONArray; these casts and toString calls
		// run before the try, so a wrong type or a missing argument throws out of doInBackground
		// rather than returning errorMessage.
		JSONObject orders = (JSONObject) params[0];
		JSONArray orderDetails = (JSONArray) params[1];
		String order_obj = orders.toString();
		String order_details_obj = orderDetails.toString();
		try {

			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 100000);
			String url = context.getResources().getString(R.string.submit_order_url);
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// Both values are JSON text sent as ordinary form fields and URL-encoded as UTF-8 by
			// the entity below.
			postParameters.add(new BasicNameValuePair("orders", order_obj));
			postParameters.add(new BasicNameValuePair("order_details", order_details_obj));
			httppost.setEntity(new UrlEncodedFormEntity(postParameters,"UTF-8"));
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse resp = httpClient.execute(httppost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
			String line = null;
			StringBuffer buffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			System.out.println("response "+ buffer.toString());
			return buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return errorMessage;
		} 
	}

	@Override
	public void onPostExecute(Object result) {
		String res = (String)result;

		if (progressDialog.isShowing())
			progressDialog.dismiss();
		AlertDialog alertDialog;
		DialogInterface.OnClickListener listener;
		// A body of "1\n" arrives as "1" after readLine, and trim also strips surrounding spaces;
		// "0", "" and errorMessage all fall to the error branch.
		if(res.trim().equals("1")){
			AlertDialog.Builder al = new AlertDialog.Builder(activity);
			alertDialog = DialogHelper.createDialog(al,"Status","Order submitted successfully. Thank you for shopping with us.");
			listener = new SubmitSuccessListener(this);
		}else{
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Status");
			alertDialog.setMessage(context.getString(R.string.error_message));
			listener = new SubmitErrorListener(this);
		}

		// Both branches get the same OK button; only the listener decides what happens after it is
		// pressed.
		alertDialog.setButton("OK", listener);
		alertDialog.show();
	}

}
