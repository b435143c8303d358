/*
 * Fetches the pending-order count for the admin dashboard. A non-cancelable spinner shows from
 * onPreExecute until onPostExecute. doInBackground posts an empty form and returns the body for a
 * status below 300, or the sentinel for an error status or any exception. onPostExecute shows an
 * error alert for the sentinel and otherwise passes the raw reply to showPendingOrderCount, so the
 * host activity has to be an AdminDashboardActivity.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galvivel.adislapp.AdminDashboardActivity;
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
import org.apache.http.params.HttpConnectionParams;

public class PendingOrderCountTask extends AsyncTask<Object, Object, Object> {
    public Context context;
    public Activity activity;
    public ProgressDialog dialog;
    /**
     * Matched after trimming and ignoring case, so a body of " INVALID " also takes the error
     * path.
     */
    public String error = "Invalid";

    public PendingOrderCountTask(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onPreExecute() {
        dialog = new ProgressDialog(this.context);
        dialog.setTitle("Submiting....");
        dialog.setMessage("Please wait....");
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
            httpclient = new DefaultHttpClient();
            // 100000 ms, so the connection has up to 100 seconds to open.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 100000);
            String uri = context.getResources().getString(R.string.pending_order_count_url);
            HttpPost httpPost = new HttpPost(uri);

            listData = new ArrayList<>();
            // No form fields are sent.
            httpPost.setEntity(new UrlEncodedFormEntity(listData, "UTF-8"));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse httpResponse = httpclient.execute(httpPost);
            // An error status fails the request, so its error page is never taken for the reply.
            if (httpResponse.getStatusLine().getStatusCode() >= 300)
                throw new HttpResponseException(httpResponse.getStatusLine().getStatusCode(), httpResponse.getStatusLine().getReasonPhrase());
            // readLine strips line breaks, so a multi-line body comes back as one joined line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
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
        // Closed before either outcome is shown.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Any other reply goes to the dashboard unparsed; the cast throws if the task was built
        // with another activity type, and nothing here catches that.
        if (response.trim().equalsIgnoreCase(error)) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle("Status");
            alertDialog.setMessage(context.getString(R.string.error_message));
            // The OK button is set on the already created dialog through the older
            // setButton(CharSequence, listener) form.
            alertDialog.setButton("OK", new PendingDismissListener(this));
            alertDialog.show();
        } else {
            ((AdminDashboardActivity) activity).showPendingOrderCount(response);
        }
    }
}
