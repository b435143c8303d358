/*
 * Loads the product list and the unit-of-measure list in one background run and hands both to
 * AddUOMProductActivity. doInBackground makes two POST requests in a fixed order, product_url then
 * uom_url, each with an empty form, and returns their reply texts as a two-element array.
 * onPostExecute parses each as a JSON array into Product and Uom objects and calls
 * populateProductsAndUoms only when both succeed. Otherwise it closes the spinner and shows an
 * error dialog, with one listener for a failed request and another for a parse or hand-off
 * failure.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

import app.catalog.Uom;
import app.catalog.Product;

/**
 * The generic result type String[] lets onPostExecute take the array without a cast.
 */
public class ProductAndUomLoadTask extends AsyncTask<Object, Integer, String[]> {

    public String errorMessage = "Error Message";
    public Activity activity;
    public ProgressDialog progressDialog;

    public Context context;

    @Override
    public String[] doInBackground(Object[] params) {
        // Slot 0 holds the product reply, slot 1 the unit reply.
        String[] outputdata = new String[2];
        try {
            HttpParams httpParams = new DefaultHttpClient().getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 100000);

            List<NameValuePair> parametersPost = new ArrayList<NameValuePair>();
            // Each request gets its own client with a 100000 ms connect limit.
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);

            Resources resources = this.context.getResources();
            String urlStr = resources.getString(R.string.product_url);
            HttpPost postMethod = new HttpPost(urlStr);
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parametersPost, HTTP.UTF_8);

            postMethod.setEntity(formEntity);
            postMethod.setHeader("Accept", "application/json");
            postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = httpClient.execute(postMethod);
            BufferedReader pageReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer();
            String line = "";

            while ((line = pageReader.readLine()) != null) {
                sb.append(line);
            }
            pageReader.close();
            // Stored before the second request starts; the catch below overwrites it.
            outputdata[0] = sb.toString();

            httpClient = new DefaultHttpClient();
            httpParameters = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);

            resources = this.context.getResources();
            urlStr = resources.getString(R.string.uom_url);
            postMethod = new HttpPost(urlStr);
            // The same empty parameter list is reused, so this body is empty too.
            formEntity = new UrlEncodedFormEntity(parametersPost, HTTP.UTF_8);

            postMethod.setEntity(formEntity);
            postMethod.setHeader("Accept", "application/json");
            postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            response = httpClient.execute(postMethod);
            pageReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            sb = new StringBuffer();
            line = "";
            while ((line = pageReader.readLine()) != null) {
                sb.append(line);
            }
            pageReader.close();
            outputdata[1] = sb.toString();

            }catch(Exception ex){
                ex.printStackTrace();
                // Both slots get the marker even if only the second request failed: a good product
                // reply followed by a unit-request timeout still yields {errorMessage,
                // errorMessage}.
                outputdata[0]=errorMessage;
                outputdata[1]=errorMessage;
            }

        return outputdata;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading details...");
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public ProductAndUomLoadTask(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onPostExecute(String[] response) {
        String[] response1 = response;
        try {
            // Because the catch fills both slots, checking each slot against the marker covers
            // every request failure.
            if(!response1[0].equals(errorMessage) && !response1[1].equals(errorMessage)) {
                JSONArray productResultArray = new JSONArray(response1[0]);
                // Sized from the reply, so an empty array "[]" gives a zero-length array and the
                // activity is still called.
                Product[] products = new Product[productResultArray.length()];

                for (int i = 0; i < productResultArray.length(); i++) {
                    // Each element must be an object with an int product_id and a product_name; a
                    // missing key throws JSONException and goes to the catch.
                    JSONObject product = (JSONObject) productResultArray.get(i);
                    products[i]=new Product();
                    products[i].productId = product.getInt("product_id");
                    products[i].productName = product.getString("product_name");
                }

                JSONArray uomResultArray = new JSONArray(response1[1]);
                Uom[] uoms = new Uom[uomResultArray.length()];

                for (int i = 0; i < uomResultArray.length(); i++) {
                    JSONObject uom = (JSONObject) uomResultArray.get(i);
                    uoms[i]= new Uom();
                    // For example, {"uom_id":3,"uom_name":"kg","uom_value":45.5} becomes id 3,
                    // name kg, price 45.5.
                    uoms[i].id = uom.getInt("uom_id");
                    uoms[i].name = uom.getString("uom_name");
                    uoms[i].price = uom.getDouble("uom_value");
                }


                // Dismissed only after both arrays parse; on a parse error the catch closes it
                // instead.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ((AddUOMProductActivity) activity).populateProductsAndUoms(products, uoms);

            }else {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("Status");
                alertDialogBuilder.setMessage(R.string.error_message);
                // Its listener does nothing, so clicking only closes the dialog.
                alertDialogBuilder.setPositiveButton(android.R.string.yes, new ProductLoadDismissListener(this));

                alertDialogBuilder.create().show();
            }
        } catch (Exception e) {
            // Reached on malformed JSON, a missing key, or a failing cast or call on the activity.
            e.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle("Status");
            alertDialogBuilder.setMessage(R.string.error_message);
            alertDialogBuilder.setPositiveButton(android.R.string.yes, new ProductLoadFailDismissListener(this));

            alertDialogBuilder.create().show();
        }
    }


}
