/*
 * Downloads images for every product category stored in the local database, and for each product
 * in it, into app-private storage, showing percent progress. Files go under filesDir/<app
 * name>/<category name>/, one folder per category, with the category image and its products'
 * images side by side. Each category is handled in its own try block, so one failure marks the run
 * with "Get Image Error" and moves on to the next. onPostExecute then reloads the calling screen,
 * either ProductCategoryActivity or ProductActivity, and adds an error dialog when that marker was
 * set.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.galvivel.adislapp.ProductActivity;
import com.galvivel.adislapp.ProductCategoryActivity;
import com.galvivel.adislapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import app.catalog.DatabaseHelper;
import app.catalog.Product;
import app.catalog.ProductCategory;
import app.util.DialogHelper;

public class ProductImageDownloadTask extends AsyncTask {

    public ProductImageDownloadTask(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }
    public Activity activity;
    public ProgressDialog progressDialog;
    public Context context;


    @Override
    public Object doInBackground(Object[] params) {

        // Categories, and later products, come from the local database; nothing here asks the
        // server for the list.
        DatabaseHelper db = new DatabaseHelper(this.context.getApplicationContext());
        ArrayList<ProductCategory> productCategories = db.getAllProductCategories();
        int totalCount = productCategories.size();
        File folder = new File(this.context.getFilesDir().getPath(), (activity.getResources().getString(R.string.app_name)));
        String output = "";
        // If the root folder cannot be made, the task returns null; onPostExecute still reloads
        // the screen, but null does not match the marker, so no error dialog appears. The category
        // folder check below behaves the same way.
        if (!folder.exists()) {
            if(!folder.mkdirs())
            return null;
        }
        for (int i = 0; i < productCategories.size(); i++) {
            try {
                ProductCategory category = productCategories.get(i);

                File file = new File(this.context.getFilesDir().getPath(), (activity.getResources().getString(R.string.app_name)) + File.separator + category.productCategoryName);
                // Category names come from data; a name such as "../x" that resolves outside the
                // root throws here, which skips just that category.
                if (!isInside(folder, file)) {
                    throw new IOException("Invalid category folder: " + category.productCategoryName);
                }
                if (!file.exists()) {
                    if(!file.mkdirs())
                    return null;
                }

                String imageUrl = category.imagePath;
                if (imageUrl.trim().length() > 0) {
                    // decodeStream returns null for data it cannot decode; compress then throws
                    // and the rest of this category is abandoned.
                    Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openConnection().getInputStream());
                    // lastIndexOf keeps the slash: ".../img/tea.png" gives "/tea.png", which the
                    // File constructor places inside the category folder. A URL with no slash
                    // makes substring(-1) throw, which is caught.
                    String fileName = imageUrl.substring(imageUrl.lastIndexOf("/"));
                    File imageFile = new File(folder.getAbsoluteFile() + File.separator + category.productCategoryName, fileName);
                    if (!isInside(file, imageFile)) {
                        throw new IOException("Invalid image file name: " + fileName);
                    }
                    FileOutputStream fos = null;

                    fos = new FileOutputStream(imageFile);
                    // Every image is re-encoded as JPEG at quality 100, whatever its original
                    // format or file extension.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }


                // Product images go in the same category folder as the category image, under their
                // own URL file names.
                ArrayList<Product> products= db.getProductDetailsByCategory(category.productCategoryId);
                for(int j=0; j< products.size(); j++){
                    Product product = products.get(j);
                    imageUrl =product.imagePath;
                    if (imageUrl.trim().length() > 0) {
                        Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openConnection().getInputStream());
                        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/"));
                        File imageFile = new File(folder.getAbsoluteFile() + File.separator + category.productCategoryName, fileName);
                        // Checked against the category folder, so a file name that climbs out of
                        // it throws.
                        if (!isInside(file, imageFile)) {
                            throw new IOException("Invalid image file name: " + fileName);
                        }
                        FileOutputStream fos = null;

                        fos = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                    }
                }
                // The float cast comes before the division, so it is not integer division: with 4
                // categories, after the second (i = 1) it gives 2 / 4 * 100 = 50. A category that
                // throws publishes nothing, so the bar can stop short of 100.
                float progress = (float) (i + 1) / totalCount * 100;
                Integer[] progressBar = new Integer[1];
                progressBar[0] = (int)progress;
                publishProgress(progressBar);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Only the marker is kept; later successes do not clear it.
                output="Get Image Error";
            }
        }
        return output;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Downloading product images...");
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Horizontal style with a max of 100 matches the percent values sent from doInBackground.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    @Override
    public void onPostExecute(Object response) {
        String response1 = (String) response;

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Any other activity type gets no reload.
        if(activity instanceof ProductCategoryActivity)
        ((ProductCategoryActivity) activity).loadCategories();
        else if(activity instanceof ProductActivity)
        ((ProductActivity) activity).populateProducts();
        // The screen shows what did arrive, and the user is told that some images did not.
        if ("Get Image Error".equals(response1)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(android.R.string.yes, null);
            DialogHelper.createDialog(builder, "Status", activity.getString(R.string.error_message)).show();
        }
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        // publishProgress was given an Integer[] array, so this cast holds.
        Integer[] progressBar = (Integer[])values;
        progressDialog.setProgress(progressBar[0]);
    }

    /**
     * Canonical paths resolve ".." and links before comparing. Appending the separator keeps out a
     * sibling with a shared prefix: base "/f/App" becomes "/f/App/", which "/f/AppX/a.jpg" does
     * not start with, and a target equal to the base itself also fails.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }
}
