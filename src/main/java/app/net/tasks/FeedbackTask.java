/*
 * Posts a user id and feedback text, off the UI thread, to the feedback URL taken from resources,
 * and shows a blocking spinner while it runs. onPreExecute shows the progress dialog.
 * doInBackground sends the form POST and returns either the reply body or the invalidText marker
 * on any failure. onPostExecute dismisses the spinner and uses that string to choose an error or a
 * success dialog. The success dialog's OK opens the product category screen through
 * FeedbackDoneListener.
 */
package app.net.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.util.DialogHelper;

import com.galvivel.adislapp.FeedbackActivity;
import com.galvivel.adislapp.R;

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

public class FeedbackTask extends AsyncTask {

	public FeedbackActivity activity;
	public Context context;
	/**
	 * Marker that doInBackground returns on failure; onPostExecute compares the reply against it,
	 * so a server reply such as " invalid " in any letter case is also shown as an error.
	 */
	public String invalidText = "Invalid";
	public ProgressDialog progressDialog;

	public FeedbackTask(FeedbackActivity activity){
		this.activity = activity;
		context = activity;
	}
	@Override
	public void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("Submiting....");
		progressDialog.setMessage("Please wait....");
		progressDialog.setIndeterminate(false);
		// Not cancelable, so the user cannot back out of the spinner while the POST runs; only
		// onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	@Override
	public Object doInBackground(Object... params) {
		try {

			HttpClient httpClient = new DefaultHttpClient();
			// This is a connect timeout in milliseconds, so 100000 is 100 seconds; it does not
			// limit how long reading the response may take.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 100000);
			String url = context.getResources().getString(R.string.update_feedback_url);
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// params[0] and params[1] must both be present and non-null; a missing one throws
			// inside the try and ends up as invalidText.
			postParameters.add(new BasicNameValuePair("user_id", params[0].toString()));
			postParameters.add(new BasicNameValuePair("feedback_details", params[1].toString()));
			httppost.setEntity(new UrlEncodedFormEntity(postParameters,"UTF-8"));
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse resp = httpClient.execute(httppost);
			// An error status fails the request, so its error page is never taken for the reply.
			if (resp.getStatusLine().getStatusCode() >= 300)
				throw new HttpResponseException(resp.getStatusLine().getStatusCode(), resp.getStatusLine().getReasonPhrase());
			BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
			String line = null;
			StringBuffer buffer = new StringBuffer();
			// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			System.out.println("response "+ buffer.toString());
			return buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return invalidText;
		} 
	}

	@Override
	public void onPostExecute(Object result) {

		String res = (String)result;
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		AlertDialog alertDialog;
		DialogInterface.OnClickListener listener;
		// The reply is trimmed and compared without regard to case, so any other reply, even an
		// empty body, is treated as success.
		if(res.trim().equalsIgnoreCase(invalidText)){
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Status");
			alertDialog.setMessage(context.getString(R.string.error_message));
			listener = new FeedbackErrorListener(this);
		}else{
			AlertDialog.Builder al = new AlertDialog.Builder(activity);
			alertDialog = DialogHelper.createDialog(al,"Status","Feedback details submitted successfully.");
			listener = new FeedbackDoneListener(this);
		}

		alertDialog.setButton("OK", listener);
		alertDialog.show();
	}


}
