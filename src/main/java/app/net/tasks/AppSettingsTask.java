/*
 * Checks the server's app settings against the ones stored locally and starts whatever refresh
 * they call for. A non-cancelable spinner opens in onPreExecute. doInBackground posts an empty
 * form to the app-settings URL and returns the reply or the error sentinel. On the UI thread,
 * onPostExecute picks one path: a product sync when the local category table is empty or the
 * update_data date changed, an image download when only download_image changed, or otherwise a
 * reload of categories or products on the host activity. Failures end in a status alert whose OK
 * button does nothing.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galvivel.adislapp.ProductActivity;
import com.galvivel.adislapp.ProductCategoryActivity;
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
import org.json.JSONArray;
import org.json.JSONObject;

import app.catalog.AppSettings;
import app.catalog.DatabaseHelper;

public class AppSettingsTask extends AsyncTask<Object, Object, Object> {
    /**
     * Same object as activity, kept as a Context for the spinner and for resource lookups.
     */
    public Context context;
    public Activity activity;
    /**
     * Created in onPreExecute and read in onPostExecute, so the task has to be started with
     * execute rather than by calling doInBackground directly.
     */
    public ProgressDialog dialog;
    /**
     * Returned by doInBackground on any exception; onPostExecute tests it with exact equals, so a
     * reply body equal to this text also takes the error path.
     */
    public String error = "Error Message";

    public AppSettingsTask(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onPreExecute() {
        dialog = new ProgressDialog(this.context);
        dialog.setTitle("Loading...");
        dialog.setMessage("Please wait...");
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
            HttpConnectionParams.setConnectionTimeout(new DefaultHttpClient().getParams(), 100000);
            listData = new ArrayList<>();
            
            httpclient = new DefaultHttpClient();
            // 100000 ms, so the connection has up to 100 seconds to open.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 100000);
            String uri = context.getResources().getString(R.string.app_settings_url);
            HttpPost httpPost = new HttpPost(uri);
            httpPost.setEntity(new UrlEncodedFormEntity(listData, "UTF-8"));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // The body is read whatever the status code, so an error page reaches onPostExecute
            // and, when local categories exist, fails JSON parsing and ends in the failure alert.
            HttpResponse response = httpclient.execute(httpPost);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sbf = new StringBuffer();
            String line;
            // readLine strips line breaks, so a reply spread over three lines comes back as one
            // string with the lines run together.
            while ((line = reader.readLine()) != null) {
                sbf.append(line);
            }
            reader.close();
            System.out.println("response "+sbf.toString());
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
            if (response.equals(error)) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
                alertBuilder.setTitle("Status");
                alertBuilder.setMessage(R.string.error_message);
                alertBuilder.setPositiveButton(android.R.string.yes, new SettingsErrorListener(this));
                AlertDialog alert = alertBuilder.create();
                alert.show();
            } else {
                /**
                 * STATUS success response or no need to update product/image then retrieve the product categories from
                 * database and populate catalog else download the products/image and update the DB.
                 **/
                String updateProductDbDate = "";
                String downloadImageDbDate = "";
                DatabaseHelper dbHelper = new DatabaseHelper(context.getApplicationContext());
                // No stored categories means there is no local data to compare, so a full sync
                // starts without reading the reply.
                if (dbHelper.getAllProductCategories().size() == 0) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    new ProductSyncTask(activity).execute();
                } else {
                    ArrayList<AppSettings> settingsList = dbHelper.getAppSettings();
                    for (int i = 0; i < settingsList.size(); i++) {
                        AppSettings setting = settingsList.get(i);
                        if (setting.appSettingsName.equals("update_data")) {
                            updateProductDbDate = setting.updatedDate;
                        }
                        if (setting.appSettingsName.equals("download_image")) {
                            downloadImageDbDate = setting.updatedDate;
                        }
                    }

                    boolean isUpdateProduct = false;
                    boolean isDownloadImage = false;

                    // A reply that is not a JSON array, or an element missing a key, throws here
                    // and lands in the catch below.
                    JSONArray jsonResult = new JSONArray(response);
                    AppSettings[] settings = new AppSettings[jsonResult.length()];

                    // Both flags are settled over the whole array before either is acted on, and
                    // every element is copied into settings whatever its name.
                    for (int j = 0; j < jsonResult.length(); j++) {
                        JSONObject asObj = (JSONObject) jsonResult.get(j);
                        if (asObj.getString("app_settings_name").equals("update_data")) {
                            if (!(asObj.getString("updated_date").equals(updateProductDbDate))) {
                                isUpdateProduct = true;
                            }
                        }
                        if (asObj.getString("app_settings_name").equals("download_image")) {

                            if (!(asObj.getString("updated_date").equals(downloadImageDbDate))) {
                                isDownloadImage = true;
                            }
                        }
                        settings[j] = new AppSettings();
                        settings[j].appSettingsId = asObj.getInt("app_settings_id");
                        settings[j].appSettingsName = asObj.getString("app_settings_name");
                        settings[j].appSettingsValue = asObj.getInt("app_settings_value");
                        settings[j].updatedDate = asObj.getString("updated_date");
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Order sets priority: a changed update_data starts a product sync even if
                    // download_image also changed. With neither changed, a ProductCategoryActivity
                    // reloads its categories, a ProductActivity repopulates its products, and any
                    // other activity gets no call.
                    if (isUpdateProduct) {
                        new ProductSyncTask(activity).execute();
                    } else if (isDownloadImage) {
                        // The server list replaces the stored settings, so a later run sees
                        // matching dates until the server changes them again; the sync branch
                        // above does not store them here.
                        dbHelper.clearAppSettings();
                        dbHelper.saveAppSettings(settings);
                        new ProductImageDownloadTask(activity).execute();
                    } else if (this.activity instanceof ProductCategoryActivity) {
                        ((ProductCategoryActivity) this.activity).loadCategories();
                    } else if (this.activity instanceof ProductActivity) {
                        ((ProductActivity) this.activity).populateProducts();
                    }

                }
            }

        } catch (Exception e) {
            // Covers JSON and database errors; the spinner may still be showing, which is why its
            // state is checked.
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
            alertBuilder.setTitle("Status");
            alertBuilder.setMessage(R.string.error_message);
            alertBuilder.setPositiveButton(android.R.string.yes, new SettingsFailureListener(this));
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }
}
