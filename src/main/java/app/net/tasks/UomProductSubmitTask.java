/*
 * Submits product uom details in the background and reports the result in an alert. doInBackground
 * casts params[0] to a JSONObject and sends its text as the uom_details field of a UTF-8 form post
 * to the create_product_uom_url resource. It returns the reply body. onPostExecute closes the
 * spinner and shows one of two alerts: the error_message alert with InvalidUomDismissListener, or
 * a success alert whose OK button opens ProductListActivity through
 * UomProductSubmitSuccessListener.
 */
package app.net.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galvivel.adislapp.AddUOMProductActivity;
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
import org.json.JSONObject;

import app.util.DialogHelper;

public class UomProductSubmitTask extends AsyncTask
{

	public ProgressDialog	progressDialog;
	/**
	 * UomProductSubmitSuccessListener reads this public field to start the next screen.
	 */
	public AddUOMProductActivity	activity;
    public Context context;
	/**
	 * Returned by doInBackground on any exception or on an HTTP status of 300 or more;
	 * onPostExecute matches it trimmed and ignoring case.
	 */
	public String					invalidText	= "Invalid";

	public UomProductSubmitTask(AddUOMProductActivity activity)
	{
		this.activity = activity;
		this.context = activity;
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
			// A params[0] that is not a JSONObject throws ClassCastException, which the catch
			// below reports as invalidText.
			String data = ((JSONObject) params[0]).toString();

			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			String url = context.getResources().getString(R.string.create_product_uom_url);
			HttpPost post = new HttpPost(url);

			List<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
			// The whole JSON text is URL-encoded into one form value; for example {"a":1} is sent
			// as uom_details=%7B%22a%22%3A1%7D.
			nameValuesList.add(new BasicNameValuePair("uom_details", data));

			post.setEntity(new UrlEncodedFormEntity(nameValuesList, "UTF-8"));
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			HttpResponse response = client.execute(post);
			// An error status fails the request, so its error page is never taken for the reply.
			if (response.getStatusLine().getStatusCode() >= 300)
				throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			StringBuffer responsebuf = new StringBuffer();
			while ((line = rd.readLine()) != null)
			{
				responsebuf.append(line);
			}
			rd.close();
			responseData = responsebuf.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			responseData = invalidText;
		}
		return responseData;
	}

	@Override
	public void onPostExecute(Object objResult)
	{
		String responseData = (String) objResult;

		if (progressDialog.isShowing())
			progressDialog.dismiss();

		AlertDialog alertDialog = null;
		DialogInterface.OnClickListener clickListener = null;

		// Any other body, including an empty one, takes the success branch.
		if (responseData.trim().equalsIgnoreCase(invalidText))
		{
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Status");
			alertDialog.setMessage(context.getString(R.string.error_message));
			clickListener = new InvalidUomDismissListener(this);
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			alertDialog = DialogHelper.createDialog(builder, "Status", "Product details updated successfully.");
			clickListener = new UomProductSubmitSuccessListener(this);			
		}
		// Both branches set alertDialog, so it is never null here.
		alertDialog.setButton("OK", clickListener);
		alertDialog.show();
	}
}
