/*
 * Closes one order on the server in the background and reports the outcome in a dialog over the
 * pending-orders screen. onPreExecute shows a modal spinner. doInBackground posts the order id as
 * a form field and returns either the reply body or the invalidValue marker if anything throws.
 * onPostExecute dismisses the spinner and uses that string to choose the dialog and its OK
 * listener. The progressDialog field is shared between the two UI-thread callbacks, so
 * onPreExecute must run before onPostExecute.
 */
package app.net.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galvivel.adislapp.PendingOrdersActivity;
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

public class CloseOrderTask extends AsyncTask {
	/**
	 * Returned by doInBackground when the request fails. onPostExecute compares against it
	 * ignoring case and surrounding whitespace, so a server reply of "invalid" is also treated as
	 * a failure.
	 */
	public String invalidValue = "Invalid";
	public PendingOrdersActivity activity;
	public Context context;
	public ProgressDialog progressDialog;
	@Override
	public Object doInBackground(Object... param) {
		String response = "";
		
		try {
			HttpClient client = new DefaultHttpClient();
			// The timeout is in milliseconds, so 100000 is 100 seconds; it limits only the time to
			// connect, not the time to read the reply.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			String  url = context.getResources().getString(R.string.close_order_url);
			HttpPost post = new HttpPost(url);
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			
			// param[0] must be the order id; if it is missing or null, the exception lands in the
			// catch below and becomes invalidValue.
			pairs.add(new BasicNameValuePair("orders_id", param[0].toString()));
			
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
			// readLine strips line breaks, so a reply of several lines is joined into one string
			// with no separators.
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			response = buffer.toString();
			
			System.out.println("response " + response);
		} catch (Exception e) {
			// Network errors, status codes of 300 or more and bad arguments all end up as the same
			// marker, so the dialog cannot tell them apart.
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
		// Only the marker counts as failure; any other reply, even an empty body, shows the
		// success dialog.
		if(str.trim().equalsIgnoreCase(invalidValue))
		{
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Status");
			alertDialog.setMessage(context.getString(R.string.error_message));
			
			listener = new NoOpDialogListener(this);
		}
		else {
			alertDialog = DialogHelper.createDialog(new AlertDialog.Builder(activity), "Status", "Order closed successfully.");
			listener = new RetryPendingOrdersListener(this);
		}
		
		alertDialog.setButton("OK", listener);
		alertDialog.show();
	}
	
	@Override
	public void onPreExecute() {
		// Built from context, which the constructor sets to the same activity. It is not
		// cancelable, so the user waits until onPostExecute dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("Submiting....");
		progressDialog.setMessage("Please wait....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	/**
	 * The activity is stored twice: as its own type for the dialog builders, and as a Context for
	 * resources and the progress dialog.
	 */
	public CloseOrderTask(PendingOrdersActivity activity) {
		this.activity = activity;
		this.context = activity;
	}
}
