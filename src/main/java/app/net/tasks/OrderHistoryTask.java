/*
 * Loads a user's order history by POSTing the user id to the order history URL and passes the raw
 * reply to OrderHistoryActivity.showOrderHistory. A blocking spinner covers the request.
 * doInBackground returns the reply body, or errorMessage on any failure inside its try.
 * onPostExecute shows an error dialog for that marker, and a second dialog with its own listener
 * when the hand-off itself throws.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galvivel.adislapp.OrderHistoryActivity;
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

public class OrderHistoryTask extends AsyncTask{

	public Activity activity;
	public Context context;
	/**
	 * Failure marker compared exactly in onPostExecute; a server body equal to it would also be
	 * shown as a failure.
	 */
	public String errorMessage = "Error Message";
	public ProgressDialog progressDialog;

	public OrderHistoryTask(Activity activity){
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
		// returning errorMessage.
		String user_id = params[0].toString();
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 100000);
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("user_id", user_id));
			String url = context.getResources().getString(R.string.order_history_url);
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(postParameters,"UTF-8"));
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse resp = httpClient.execute(httppost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
			String line = null;
			StringBuffer buffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				// Lines are joined without their line breaks, which keeps a single-line JSON reply
				// intact.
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
			// Only an exact match counts as failure; every other reply, including an empty one,
			// goes on to showOrderHistory.
			if (res.equals(errorMessage)) {
				AlertDialog.Builder al=new AlertDialog.Builder(activity);
				al.setTitle("Status");
				al.setMessage(R.string.error_message);
				al.setPositiveButton(android.R.string.yes, new OrderHistoryErrorListener(this));
				al.create().show();
			} else {
				((OrderHistoryActivity)(activity)).showOrderHistory(res);
			}
		} catch (Exception e) {
			// Also reached when the task was built with an activity that is not an
			// OrderHistoryActivity, because the cast above then throws ClassCastException.
			e.printStackTrace();
			AlertDialog.Builder al=new AlertDialog.Builder(activity);
			al.setTitle("Status");
			al.setMessage(R.string.error_message);
			al.setPositiveButton(android.R.string.yes, new OrderHistoryExceptionListener(this));
			al.create().show();
		}
	}
}
