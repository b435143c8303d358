/*
 * Registers a user on the server in the background and reports the outcome in a dialog on the
 * registration screen. doInBackground posts four form fields taken from its arguments and returns
 * the reply body, or invalidValue if anything throws. onPostExecute dismisses the spinner that
 * onPreExecute showed and sorts the reply into three outcomes. Only a reply that is neither
 * registeredValue nor invalidValue counts as success. That raw reply goes to
 * RegisterSuccessListener, which splits it and saves the user when OK is pressed.
 */
package app.net.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galvivel.adislapp.R;
import com.galvivel.adislapp.RegistrationActivity;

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

public class RegisterUserTask extends AsyncTask {
	public String invalidValue = "Invalid";
	/**
	 * onPostExecute treats this reply as its own case, compared ignoring case and surrounding
	 * whitespace, and shows registered_message for it.
	 */
	public String registeredValue = "Registered";
	public RegistrationActivity activity;
	public Context context;
	public ProgressDialog progressDialog;
	@Override
	public Object doInBackground(Object... param) {
		String response = "";
		
		try {
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			String  url = context.getResources().getString(R.string.register_user_url);
			HttpPost post = new HttpPost(url);
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			
			// The arguments must be, in order, user name, mobile number, password and address;
			// fewer than four throws and becomes invalidValue.
			pairs.add(new BasicNameValuePair("user_name", param[0].toString()));
			pairs.add(new BasicNameValuePair("mobile_number", param[1].toString()));
			pairs.add(new BasicNameValuePair("password", param[2].toString()));
			pairs.add(new BasicNameValuePair("address", param[3].toString()));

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
			// Lines are appended without their line breaks, so a reply split over lines becomes
			// one string before the $ split.
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			response = buffer.toString();
			System.out.println("response " + response);
		} catch (Exception e) {
			// Network errors, a status of 300 or more and missing arguments all produce this one
			// marker.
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
		// registeredValue is checked before the failure marker. For example, a reply of "
		// registered " matches, because it is trimmed and compared ignoring case.
		if(str.trim().equalsIgnoreCase(registeredValue))
		{
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Status");
			alertDialog.setMessage(context.getString(R.string.registered_message));
			
			listener = new RegisterNoOpListener(this);
		}
		else if(str.trim().equalsIgnoreCase(invalidValue))
		{
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Status");
			alertDialog.setMessage(context.getString(R.string.error_message));
			
			listener = new RegisterFailureNoOpListener(this);
		}
		else{
			// Any other reply, including an empty body, is taken as success, and its untrimmed
			// text is passed on for splitting.
			alertDialog = DialogHelper.createDialog(new AlertDialog.Builder(activity), "Status", "Registration completed successfully.");
			listener = new RegisterSuccessListener(this, result.toString());
		}
		alertDialog.setButton("OK", listener);
		alertDialog.show();
	}
	
	@Override
	public void onPreExecute() {
		// Built from the activity passed to the constructor. It is not cancelable, so the user
		// waits until onPostExecute dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("Submiting....");
		progressDialog.setMessage("Please wait....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	/**
	 * The activity is stored both as RegistrationActivity, for dialogs and saveUser, and as a
	 * Context, for resources.
	 */
	public RegisterUserTask(RegistrationActivity activity) {
		this.activity = activity;
		this.context = activity;
	}
}
