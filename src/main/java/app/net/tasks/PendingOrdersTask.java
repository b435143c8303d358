/*
 * Loads the pending-orders list and passes the reply text to
 * PendingOrdersActivity.showPendingOrders. A non-cancelable spinner covers the request.
 * doInBackground posts an empty form and returns the body, or the sentinel on any exception. No
 * status code is checked, so only connection or read failures produce the sentinel, and error
 * pages are passed on as text. onPostExecute closes the spinner and shows either the list or a
 * status alert with a do-nothing OK.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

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
import org.apache.http.params.HttpConnectionParams;

public class PendingOrdersTask extends AsyncTask<Object, Object, Object> {
    public Context context;
    public Activity activity;
    public ProgressDialog dialog;
    /**
     * Compared with exact equals, so failure is signalled only by a body that is exactly this
     * text.
     */
    public String error = "Error Message";

    public PendingOrdersTask(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onPreExecute() {
        dialog = new ProgressDialog(this.context);
        dialog.setTitle("Submitting....");
        dialog.setMessage("Please wait..");
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    @Override
    public Object doInBackground(Object... params) {
        List<NameValuePair> listData;
        HttpClient httpclient;
        try {
            listData = new ArrayList<>();
            
            httpclient = new DefaultHttpClient();
            // 100000 ms, so the connection has up to 100 seconds to open.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 100000);
            String uri = context.getResources().getString(R.string.pending_order_url);
            HttpPost httpPost = new HttpPost(uri);
            // No form fields are sent.
            httpPost.setEntity(new UrlEncodedFormEntity(listData, "UTF-8"));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = httpclient.execute(httpPost);
            // readLine strips line breaks, so a multi-line body comes back as one joined line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sbf = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                sbf.append(line);
            }
            reader.close();
            return sbf.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return error;
        }
    }

    @Override
    public void onPostExecute(Object responseObject) {
        String response = (String) responseObject;
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Any other reply is handed over unparsed; a host that is not a PendingOrdersActivity
            // makes the cast throw, and the catch below turns that into an alert.
            if (response.equals(error)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
                alertBuilder.setTitle("Status");
                alertBuilder.setMessage(R.string.error_message);
                alertBuilder.setPositiveButton(android.R.string.yes, new PendingOrdersErrorListener(this));
                AlertDialog alert = alertBuilder.create();
                alert.show();
            } else {
                ((PendingOrdersActivity) activity).showPendingOrders(response);
            }

        } catch (Exception e) {
            // Catches anything thrown while showing the result, including from showPendingOrders,
            // and shows the same message as the error path.
            e.printStackTrace();
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
            alertBuilder.setTitle("Status");
            alertBuilder.setMessage(R.string.error_message);
            alertBuilder.setPositiveButton(android.R.string.yes, new PendingOrdersFailureListener(this));
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }
}
