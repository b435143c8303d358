/*
 * Asks the server to reset the password for a mobile number and reports the result in a dialog.
 * execute(number) shows a blocking spinner, doInBackground posts param[0] as mobile_number and
 * returns the reply text or errorMessage, and onPostExecute closes the spinner and chooses one of
 * three messages. A failed request and an "Invalid" reply share the not-found listener; any other
 * reply counts as success.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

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
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class ResetPasswordTask extends AsyncTask {

    /**
     * Server reply meaning the number is not registered, matched after trimming and ignoring case.
     */
    public String invalidMessage = "Invalid";
    /**
     * Returned by doInBackground when the request fails in any way; kept apart from invalidMessage
     * so the user is told which case happened.
     */
    public String errorMessage = "Error Message";
    public Context context;
    public Activity activity;
    public ProgressDialog progressDialog;


    public ResetPasswordTask(Activity activity) {
        this.activity = activity;
        this.context=activity;
    }

    @Override
    public Object doInBackground(Object[] param) {
        try {
            HttpClient httpClient;
            HttpPost postMethod;
            List<NameValuePair> parametersPost;
            UrlEncodedFormEntity formEntity;

            httpClient = new DefaultHttpClient();
            Resources resources = context.getResources();
            String urlStr = resources.getString(R.string.reset_pwd_url);
            HttpParams httpParameters = httpClient.getParams();
            // Connect limit of 100000 ms, 100 seconds; no read limit is set.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);

            postMethod = new HttpPost(urlStr);

            parametersPost = new ArrayList<NameValuePair>();
            // param[0] must be non-null; for example, execute("9876543210") posts
            // mobile_number=9876543210. A missing or null argument throws and ends in
            // errorMessage.
            parametersPost.add(new BasicNameValuePair("mobile_number", param[0].toString()));
            formEntity = new UrlEncodedFormEntity(parametersPost, HTTP.UTF_8);

            postMethod.setEntity(formEntity);
            postMethod.setHeader("Accept", "application/json");
            postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = httpClient.execute(postMethod);
            // An error status fails the request, so its error page is never taken for the reply.
            if (response.getStatusLine().getStatusCode() >= 300)
                throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
            BufferedReader pageReader = new BufferedReader(new InputStreamReader(response
                    .getEntity().getContent()));

            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = pageReader.readLine()) != null) {
                sb.append(line);
            }
            pageReader.close();
            System.out.println("response " + sb.toString());
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return errorMessage;
        }
    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground, so progressDialog is set before
        // onPostExecute reads it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Submiting....");
        progressDialog.setMessage("Please wait....");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public void onPostExecute(Object response) {
        String response1 = (String) response;
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // A reply of " invalid " matches the second test; any other text, even an empty one, goes
        // to the success branch.
        if(response1.equals(errorMessage) || response1.trim().equalsIgnoreCase(invalidMessage)) {

            AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
            dialog.setTitle("Status");
            // A failed request is not a reply about the number, so it gets the general error text.
            dialog.setMessage(this.context.getString(response1.equals(errorMessage) ? R.string.error_message : R.string.not_registered_message));
            // Its listener does nothing, so OK only closes the dialog.
            dialog.setButton("OK", new ResetPasswordNotFoundListener(this));
            dialog.show();
        } else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            AlertDialog dialog = builder.create();
            dialog.setTitle("Status");
            dialog.setMessage("Your mobile number is set as your password now, pls login.");
            // The success dialog's listener likewise does nothing beyond closing it.
            dialog.setButton("OK", new ResetPasswordOkListener(this));
            dialog.show();
        }
    }
}
