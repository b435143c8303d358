/*
 * Fetches discount data for the checkout screen in the background and hands the raw reply text to
 * CheckoutActivity.loadDiscount. A spinner shown in onPreExecute blocks the screen while
 * doInBackground posts an empty form; the reply, or the errorMessage marker on any exception,
 * comes back to onPostExecute on the UI thread. That method closes the spinner and either shows an
 * error dialog or passes the text on, and a failure while passing it on gets its own dialog.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.galvivel.adislapp.CheckoutActivity;
import com.galvivel.adislapp.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class DiscountDetailsTask extends AsyncTask {

    /**
     * Compared with exact equals in onPostExecute; any other text is treated as discount data.
     */
    public String errorMessage = "Error Message";
    /**
     * Must be a CheckoutActivity for the success path; another Activity fails the cast in
     * onPostExecute and the fail dialog is shown instead.
     */
    public Activity activity;
    public ProgressDialog progressDialog;
    public Context context;

    @Override
    public Object doInBackground(Object[] params) {
        try {
            HttpClient httpClient;
            HttpPost postMethod;
            UrlEncodedFormEntity formEntity;

            httpClient = new DefaultHttpClient();
            Resources resources = context.getResources();
            HttpParams httpParameters = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);

            // No fields are added, so the posted form body is empty.
            ArrayList<NameValuePair> parametersPost = new ArrayList<NameValuePair>();
            String urlStr = resources.getString(R.string.discount_details_url);
            postMethod = new HttpPost(urlStr);
            formEntity = new UrlEncodedFormEntity(parametersPost, HTTP.UTF_8);

            postMethod.setEntity(formEntity);
            postMethod.setHeader("Accept", "application/json");
            postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = httpClient.execute(postMethod);
            // Read with the default charset; lines are joined without their breaks.
            BufferedReader pageReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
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
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Submitting....");
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public DiscountDetailsTask(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object response) {
        String response1 = (String) response;
        try {
            // Closed before either the error dialog or the hand-off, so neither path leaves the
            // spinner up.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (response1.equals(errorMessage)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("Status");
                alertDialogBuilder.setMessage(R.string.error_message);
                // The button is labelled with the platform's yes string; its listener does
                // nothing, so clicking only closes the dialog.
                alertDialogBuilder.setPositiveButton(android.R.string.yes, new DiscountErrorDismissListener(this));

                alertDialogBuilder.create().show();
            } else {
                ((CheckoutActivity) this.activity).loadDiscount(response1);
            }
        } catch (Exception e) {
            // Reached when the cast to CheckoutActivity fails or loadDiscount throws; the same
            // error text is shown, but with the fail listener.
            e.printStackTrace();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle("Status");
            alertDialogBuilder.setMessage(R.string.error_message);
            alertDialogBuilder.setPositiveButton(android.R.string.yes, new DiscountFailDismissListener(this));

            alertDialogBuilder.create().show();
        }
    }


}
