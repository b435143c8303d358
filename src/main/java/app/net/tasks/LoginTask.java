/*
 * Checks a user's login in the background: doInBackground posts params[0] as mobile_number and
 * params[1] as pwd to the user_login_url resource as a UTF-8 form, and onPostExecute closes the
 * spinner and acts on the reply text. A trimmed, case-insensitive "Invalid" or "Inactive" reply
 * shows a status alert with the matching dismiss listener. Any other reply is split on '$' and
 * passed to LoginActivity.saveUserDetails.
 */
package app.net.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galvivel.adislapp.LoginActivity;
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

import app.util.DialogHelper;

public class LoginTask extends AsyncTask
{

	public ProgressDialog	progressDialog;
	public LoginActivity 	loginActivity;
	/**
	 * doInBackground also returns this on any exception, so onPostExecute treats a server
	 * "Invalid" and a failed request alike.
	 */
	public String 			invalidText = "Invalid";
	public String 			inactiveText = "Inactive";
	public Context			context;

	public LoginTask(LoginActivity loginActivity)
	{
		this.loginActivity = loginActivity;
		this.context = loginActivity;
	}

	@Override
	public void onPreExecute()
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("" + "Submiting....");
		progressDialog.setMessage("" + "Please wait....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	@Override
	public Object doInBackground(Object[] params)
	{
		String responseData = null;
		try
		{
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			String url = context.getResources().getString(R.string.user_login_url);

			HttpPost post = new HttpPost(url);
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
			// params needs at least two elements and toString is called on each, so a short array
			// or a null element throws; the catch below turns that into invalidText.
			nameValuePairList.add(new BasicNameValuePair("mobile_number", params[0].toString()));
			nameValuePairList.add(new BasicNameValuePair("pwd", params[1].toString()));
			
			post.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			HttpResponse response = client.execute(post);
			// An error status fails the request, so its error page is never taken for the reply.
			if (response.getStatusLine().getStatusCode() >= 300)
				throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			StringBuffer responsebuf = new StringBuffer();
			// readLine drops line breaks, so a multi-line reply is joined without separators: the
			// lines "a" and "b" become "ab".
			while ((line = rd.readLine()) != null)
			{
				responsebuf.append(line);
			}
			rd.close();
			
			responseData = responsebuf.toString();
			System.out.println("response "+responseData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			responseData = invalidText;
		}
		return responseData;
	}

	@Override
	public void onPostExecute(Object result)
	{
		String resultData = (String) result;

		if (progressDialog.isShowing())
			progressDialog.dismiss();

		AlertDialog alertDialog = null;
		DialogInterface.OnClickListener clickListener = null;
		if (resultData.trim().equalsIgnoreCase(invalidText))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
			alertDialog = DialogHelper.createDialog(builder, "Status", "Incorrect Phone Number/Password.");
			clickListener = new IncorrectLoginDismissListener(this);
		}
		else if (resultData.trim().equalsIgnoreCase(inactiveText))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
			alertDialog = DialogHelper.createDialog(builder, "Status",
					"Login Id is not active, pls contact admin.");
			clickListener = new InactiveLoginDismissListener(this);
		}
		else
		{
			// A successful login returns the user details separated by '$'
			String[] user = resultData.split("\\$");
			// For example, "a$b$c" gives {"a","b","c"}. The backslash is needed because split
			// takes a regex, in which a bare $ matches end of input. An empty reply also reaches
			// this branch and gives the one-element array {""}.
			loginActivity.saveUserDetails(user);
		}
		
		// Only the two failure branches build a dialog; the success branch leaves it null.
		if (alertDialog != null)
		{
			alertDialog.setButton("OK", clickListener);
			alertDialog.show();
		}
	}
}
