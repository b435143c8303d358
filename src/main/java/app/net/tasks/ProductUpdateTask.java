/*
 * Sends one product's changes to the product-update URL and reports the outcome on the product
 * list screen. A non-cancelable spinner covers the request. doInBackground returns the body only
 * for a status below 300, and the sentinel for an error status or any exception. onPostExecute
 * builds either an error alert or a success alert through DialogHelper, then gives both the same
 * OK button setup; the success button's handler does nothing.
 */
package app.net.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galvivel.adislapp.ProductListActivity;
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

public class ProductUpdateTask extends AsyncTask<Object, Object, Object> {
    public ProductListActivity productListActivity;
    public ProgressDialog dialog;
    public Context context;
    /**
     * Matched after trimming and ignoring case, so a reply of "invalid" is also shown as a
     * failure.
     */
    public String error = "Invalid";

    public ProductUpdateTask(ProductListActivity activity) {
        this.productListActivity = activity;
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
            String uri = context.getResources().getString(R.string.update_product_url);
            HttpPost httpPost = new HttpPost(uri);
            // Needs at least two non-null params, the mapping id first and the details second; a
            // missing or null one throws and returns the sentinel.
            listData = new ArrayList<>();

            // Add your data
            listData.add(new BasicNameValuePair("product_uom_mapping_id", params[0].toString()));
            listData.add(new BasicNameValuePair("product_details", params[1].toString()));

            // Values are form-encoded as UTF-8, so a space in the details is sent as + and
            // characters such as & are sent as percent escapes.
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
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog alertDialog;
        DialogInterface.OnClickListener listener;
        if (response.trim().equalsIgnoreCase(error)) {
            alertDialog = new AlertDialog.Builder(productListActivity).create();
            alertDialog.setTitle("Status");
            alertDialog.setMessage(context.getString(R.string.error_message));
            listener = new NoOpDismissListener(this);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(productListActivity);
            // DialogHelper returns the dialog made from the builder, title and message; its OK
            // button is attached below in the same way as the error dialog's.
            alertDialog = DialogHelper.createDialog(builder, "Status", "Product details updated successfully.");
            listener = new ProductUpdateSuccessListener(this);
        }
        // One button setup serves both branches, using the older setButton(CharSequence, listener)
        // form on an already created dialog.
        alertDialog.setButton("OK", listener);
        alertDialog.show();
    }
}
