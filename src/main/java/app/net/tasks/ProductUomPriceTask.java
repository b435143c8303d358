/*
 * Fetches the product price list, one entry per product and unit pairing, and shows it on
 * ProductListActivity. A blocking spinner covers the screen while doInBackground posts an empty
 * form and returns the reply text, or errorMessage on any exception. onPostExecute parses the text
 * as a JSON array of ProductUomPrice objects and passes the list to showProducts; a failed request
 * and a failed parse each get an error dialog with their own listener. UomPriceRetryListener
 * starts this task after a delete, so the list is refreshed.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

import app.catalog.ProductUomPrice;

public class ProductUomPriceTask extends AsyncTask {

    /**
     * Returned by doInBackground on failure; onPostExecute tests for it with exact equals.
     */
    public String errorMessage = "Error Message";
    /**
     * Must be a ProductListActivity, or the cast before showProducts throws and the fail dialog is
     * shown.
     */
    public Activity activity;
    public ProgressDialog progressDialog;
    public Context context;

    @Override
    public Object doInBackground(Object[] params) {
        try {
            HttpParams httpParams = new DefaultHttpClient().getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 100000);

            // Left empty, so the request posts no fields.
            List<NameValuePair> parametersPost = new ArrayList<NameValuePair>();
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);

            Resources resources = context.getResources();
            String urlStr = resources.getString(R.string.product_uom_price_url);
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
            // The text is returned as is and parsed later, on the UI thread, in onPostExecute.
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

    public ProductUomPriceTask(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object response) {
        String response1 = (String) response;
        try {
            if(!response1.equals(errorMessage)) {
                JSONArray resultArray = new JSONArray(response1);
                ArrayList<ProductUomPrice> products = new ArrayList<ProductUomPrice>();

                // The list keeps the order of the JSON array.
                for (int i = 0; i < resultArray.length(); i++) {

                    JSONObject product = (JSONObject) resultArray.get(i);
                    ProductUomPrice productUomPrice = new ProductUomPrice();
                    // Every key read here must be present with the right type, or JSONException
                    // ends in the catch. For example,
                    // {"product_uom_mapping_id":7,"product_name":"Rice","product_price":60.0,"uom_name":"kg",...}
                    // becomes id 7, name Rice, price 60.0, unit kg.
                    productUomPrice.id = product.getInt("product_uom_mapping_id");
                    int uomId = product.getInt("uom_id");
                    int productId = product.getInt("product_id");
                    productUomPrice.name = product.getString("product_name");
                    productUomPrice.nameTamil = product.getString("product_name_tamil");
                    productUomPrice.price = product.getDouble("product_price");

                    productUomPrice.uomName = product.getString("uom_name");
                    products.add(productUomPrice);
                }
                // Dismissed before the hand-off so the list is not hidden behind it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ((ProductListActivity) this.activity).showProducts(products);
            }
                else{

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setTitle("Status");
                    alertDialogBuilder.setMessage(R.string.error_message);
                    // This listener is for a request that failed.
                    alertDialogBuilder.setPositiveButton(android.R.string.yes, new ProductUomPriceErrorListener(this));

                    alertDialogBuilder.create().show();

                }
        } catch (Exception e) {
            // Malformed JSON, a missing key, or a failing cast or showProducts call lands here.
            e.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle("Status");
            alertDialogBuilder.setMessage(R.string.error_message);
            // A separate listener is used for a parse or hand-off failure.
            alertDialogBuilder.setPositiveButton(android.R.string.yes, new ProductUomPriceFailureListener(this));

            alertDialogBuilder.create().show();
        }
    }


}
