/*
 * A non-cancelable spinner covers the request from onPreExecute to onPostExecute. doInBackground
 * form-encodes the four params and returns the body only for a status below 300, and the sentinel
 * for an error status or any exception. onPostExecute closes the spinner and shows a status alert:
 * either the error message with a do-nothing OK, or a DialogHelper success dialog whose OK goes to
 * UserUpdateSuccessListener.
 */
package app.net.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galvivel.adislapp.ProfileActivity;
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

/**
 * Sends user id, name, address and mobile number to the update URL. On success, OK triggers
 * ProfileActivity.saveProfile.
 */
public class UserUpdateTask extends AsyncTask<Object, Object, Object> {
    /**
     * Hosts the result dialogs; UserUpdateSuccessListener reads this field to call saveProfile, so
     * it must stay set until OK is pressed.
     */
    public ProfileActivity profileActivity;
    public ProgressDialog dialog;
    public Context context;
    /**
     * Returned by doInBackground when the request fails in any way.
     */
    public String error = "Invalid";

    public UserUpdateTask(ProfileActivity activity) {
        this.profileActivity = activity;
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
            String uri = context.getResources().getString(R.string.update_user_url);
            HttpPost httpPost = new HttpPost(uri);

            listData = new ArrayList<NameValuePair>();

            // Needs four non-null params in this order; otherwise the exception yields the
            // sentinel.
            listData.add(new BasicNameValuePair("user_id", params[0].toString()));
            listData.add(new BasicNameValuePair("user_name", params[1].toString()));
            listData.add(new BasicNameValuePair("address", params[2].toString()));
            listData.add(new BasicNameValuePair("mobile_number", params[3].toString()));

            // Form-encoded as UTF-8, so a space in the address is sent as + and characters such as
            // & are sent as percent escapes.
            httpPost.setEntity(new UrlEncodedFormEntity(listData, "UTF-8"));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = httpclient.execute(httpPost);
            // An error status fails the request, so its error page is never taken for the reply.
            if (response.getStatusLine().getStatusCode() >= 300)
                throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
            // readLine strips line breaks, so a multi-line body comes back as one joined line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }
            reader.close();
            System.out.println("response "+stringBuffer.toString());
            return stringBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return error;
        }
    }

    @Override
    public void onPostExecute(Object responseObject) {
        String response = (String) responseObject;
        // Closed before either alert is built.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog alertDialog;
        DialogInterface.OnClickListener listener;
        // Trimmed and case-insensitive, so a body of " invalid " also counts as failure.
        if (response.trim().equalsIgnoreCase(error)) {
            alertDialog = new AlertDialog.Builder(profileActivity).create();
            alertDialog.setTitle("Status");
            alertDialog.setMessage(context.getString(R.string.error_message));
            listener = new UserUpdateErrorListener(this);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(profileActivity);
            // DialogHelper returns the dialog made from the builder, title and message; its OK
            // button is attached below in the same way as the error dialog's.
            alertDialog = DialogHelper.createDialog(builder, "Status", "User details updated successfully.");
            listener = new UserUpdateSuccessListener(this);
        }
        // One button setup serves both branches, using the older setButton(CharSequence, listener)
        // form on an already created dialog.
        alertDialog.setButton("OK", listener);
        alertDialog.show();
    }
}
