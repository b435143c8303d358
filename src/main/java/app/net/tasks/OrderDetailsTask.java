/*
 * Fetches one order's details by POSTing its id to the order details URL, then hands the raw reply
 * to the calling screen. doInBackground sets the action field only when the caller is an
 * OrderHistoryActivity. onPostExecute reads it to choose between reorder and showOrderDialog,
 * while a PendingOrdersActivity always gets showOrderDialog. Network failures yield errorMessage,
 * and that marker and any exception thrown while handing off the reply both show the same error
 * dialog.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galvivel.adislapp.OrderHistoryActivity;
import com.galvivel.adislapp.PendingOrdersActivity;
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

public class OrderDetailsTask extends AsyncTask{

	public Activity activity;
	public Context context;
	public String errorMessage = "Error Message";
	public ProgressDialog progressDialog;
	/**
	 * Stays empty unless params[1] sets it; an empty or unmatched value means an
	 * OrderHistoryActivity caller gets no callback at all.
	 */
	public String action = "";

	public OrderDetailsTask(Activity activity){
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
		// Read before the try, so a missing params[0] throws out of doInBackground instead of
		// yielding errorMessage.
		String order_id = params[0].toString();
		// Callers of other activity types may pass only the order id, because params[1] is read
		// only here.
		if(activity instanceof OrderHistoryActivity){
		 action = params[1].toString();
		}
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Connect timeout of 100000 ms, which is 100 seconds; reading the reply is not bounded
			// by it.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 100000);
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("orders_id", order_id));
			String url = context.getResources().getString(R.string.order_details_url);
			HttpPost httppost = new HttpPost(url);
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
		try{
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// An exact match without trimming, so only the marker from the catch counts as
			// failure; any server body, even an empty one, goes to the activity.
			if (res.equals(errorMessage)) {
				AlertDialog.Builder al=new AlertDialog.Builder(activity);
				al.setTitle("Status");
				al.setMessage(R.string.error_message);
				al.setPositiveButton(android.R.string.yes, new OrderDetailsErrorListener(this));
				al.create().show();
			} else {
				// An activity of neither type gets no callback and no dialog, only the dismissed
				// spinner.
				if(activity instanceof OrderHistoryActivity) {
					if(action.equals(activity.getString(R.string.reorder)))
						((OrderHistoryActivity) (activity)).reorder(res);
					else if (action.equals(activity.getString(R.string.view_order)))
						((OrderHistoryActivity) (activity)).showOrderDialog(res);
				} else if(activity instanceof PendingOrdersActivity)
					((PendingOrdersActivity)(activity)).showOrderDialog(res);
			}
		} catch (Exception e) {
			// Catches exceptions thrown by the activity callbacks, such as a reply they cannot
			// handle, and shows the same error dialog as a network failure.
			e.printStackTrace();
			AlertDialog.Builder al=new AlertDialog.Builder(activity);
			al.setTitle("Status");
			al.setMessage(R.string.error_message);
			al.setPositiveButton(android.R.string.yes, new OrderDetailsErrorListener(this));
			al.create().show();
		}
	}
}
