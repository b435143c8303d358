/*
 * Downloads five catalog datasets and swaps them into the local SQLite tables while a 0–100
 * progress bar runs. doInBackground posts an empty form to five URL resources in a fixed order
 * (categories, products, uom, product-uom mappings, app settings) and keeps each reply body in one
 * slot of a five-element array. onPostExecute, on the UI thread, checks that every reply is a JSON
 * array. Then, for each dataset, it parses all rows, clears and vacuums the table and saves the
 * rows through DatabaseHelper. Finally it either starts ProductImageDownloadTask or refreshes the
 * calling activity, and it shows an error alert on failure.
 */
package app.net.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.catalog.AppSettings;
import app.catalog.ProductUomMapping;
import app.catalog.ProductCategory;
import app.catalog.DatabaseHelper;
import app.catalog.Uom;
import app.catalog.Product;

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

/**
 * Progress values are Integer percentages, and the result is the five-slot reply array.
 */
public class ProductSyncTask extends AsyncTask<Object, Integer, String[]>
{

	public ProgressDialog	progressDialog;
	public Activity		activity;
	public Context			context;
	/**
	 * Sentinel written to all five slots when any request throws. onPostExecute compares each slot
	 * to it with equals, so a reply whose text is exactly "Error Message" also counts as a failed
	 * download.
	 */
	public String					errorMessage	= "Error Message";

	public ProductSyncTask(Activity activity)
	{
		this.activity = activity;
		this.context = activity;
	}

	@Override
	public void onPreExecute()
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("" + "Updating product details...");
		progressDialog.setMessage("" + "Please wait...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		// With a max of 100, each value sent through publishProgress reads directly as a
		// percentage of the bar.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.show();
	}

	@Override
	public String[] doInBackground(Object[] params)
	{
		// Slots 0 to 4 hold the category, product, uom, product-uom mapping and app-settings
		// replies in that order; onPostExecute reads them by these fixed indexes.
		String[] responseData = new String[5];
		try
		{
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			// This empty list is the entity of all five posts, so every request sends an empty
			// form body.
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

			// get product category details
			client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			String url = context.getResources().getString(R.string.product_category_url);

			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			HttpResponse response = client.execute(post);
			// The body is read whatever the HTTP status code; a reply that is not a JSON array is
			// rejected later in onPostExecute, before any table changes.
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			StringBuffer responsebuf = new StringBuffer();
			while ((line = rd.readLine()) != null)
			{
				responsebuf.append(line);
			}
			rd.close();
			responseData[0] = responsebuf.toString();
			// The percentage after request n of six is truncated to an int: (1/6)*100 = 16.67
			// becomes 16. The later steps give 33, 50, 66 and 83, so 83 is the last value the bar
			// shows.
			int syncPercentage = (int) (((float) 1 / 6) * 100);
			publishProgress(syncPercentage);

			// get product details
			client = new DefaultHttpClient();
			// Each request gets a fresh DefaultHttpClient with the same 100000 ms (100 second)
			// connect timeout.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			url = context.getResources().getString(R.string.product_url);

			post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			response = client.execute(post);
			rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			line = "";
			responsebuf = new StringBuffer();
			while ((line = rd.readLine()) != null)
			{
				responsebuf.append(line);
			}
			rd.close();

			responseData[1] = responsebuf.toString();
			syncPercentage = (int) (((float) 2 / 6) * 100);
			publishProgress(syncPercentage);

			// get uom details
			client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			url = context.getResources().getString(R.string.uom_url);

			post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			response = client.execute(post);
			rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			line = "";
			responsebuf = new StringBuffer();
			while ((line = rd.readLine()) != null)
			{
				responsebuf.append(line);
			}
			rd.close();

			responseData[2] = responsebuf.toString();
			syncPercentage = (int) (((float) 3 / 6) * 100);
			publishProgress(syncPercentage);

			// get product vs uom mapping details
			client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			url = context.getResources().getString(R.string.product_uom_mapping_url);

			post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			response = client.execute(post);
			rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			line = "";
			responsebuf = new StringBuffer();
			while ((line = rd.readLine()) != null)
			{
				responsebuf.append(line);
			}
			rd.close();

			responseData[3] = responsebuf.toString();
			syncPercentage = (int) (((float) 4 / 6) * 100);
			publishProgress(syncPercentage);
			
			// get app settings details
			client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
			url = context.getResources().getString(R.string.app_settings_url);

			post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			response = client.execute(post);
			rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			line = "";
			responsebuf = new StringBuffer();
			while ((line = rd.readLine()) != null)
			{
				responsebuf.append(line);
			}
			rd.close();

			responseData[4] = responsebuf.toString();
			syncPercentage = (int) (((float) 5 / 6) * 100);
			publishProgress(syncPercentage);
		}
		catch (Exception e)
		{
			// A failure in any of the five requests, even after earlier slots were filled,
			// overwrites all five. So onPostExecute never sees a mix of real replies and
			// errorMessage.
			e.printStackTrace();

			responseData[0] = errorMessage;
			responseData[1] = errorMessage;
			responseData[2] = errorMessage;
			responseData[3] = errorMessage;
			responseData[4] = errorMessage;
		}
		return responseData;
	}

	@Override
	public void onPostExecute(String[] responseData)
	{
		try
		{
			// No slot is null here: the success path fills all five and the catch path overwrites
			// all five, so equals cannot throw on a slot.
			if (!responseData[0].equals(errorMessage) && !responseData[1].equals(errorMessage) && !responseData[2].equals(errorMessage) && !responseData[3].equals(errorMessage) && !responseData[4].equals(errorMessage))
			{
				DatabaseHelper databaseHelper = null;
				Context context = null;
				context = activity.getApplicationContext();
				databaseHelper = new DatabaseHelper(context);
				SQLiteDatabase database = null;

				// Every reply must be a JSON array before any table is cleared, so a reply that is
				// not (an error page, say) leaves all tables as they were.
				for (String reply : responseData)
					new JSONArray(reply);

				// Parsing received product category data
				JSONArray jsonArray = new JSONArray(responseData[0]);
				// Each array is fully parsed before its table is cleared, so a missing key throws
				// before that table's DELETE. Tables handled earlier are already replaced, so a
				// missing key midway leaves some tables new and some old.
				ProductCategory[] productCategoryBean = new ProductCategory[jsonArray.length()];
				JSONObject jsonObject = null;
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// The cast throws ClassCastException if an element is not an object. Like a
					// missing key, that lands in the outer catch, after any earlier tables were
					// replaced.
					jsonObject = (JSONObject) jsonArray.get(i);

					productCategoryBean[i] = new ProductCategory();
					productCategoryBean[i].productCategoryId = jsonObject.getInt("product_category_id");
					productCategoryBean[i].productCategoryName = jsonObject.getString("product_category_name");
					productCategoryBean[i].productCategoryNameTamil = jsonObject.getString("product_category_name_tamil");
					productCategoryBean[i].imagePath = jsonObject.getString("image_path");
					productCategoryBean[i].displayOrder = jsonObject.getInt("display_order");
				}

				// Clearing product_category table data
				System.out.println("PRODUCT_CATEGORY_TABLE data deleted");
				database = databaseHelper.getWritableDatabase();
				String deleteTableSql = "DELETE FROM product_category";
				database.execSQL(deleteTableSql);

				// VACUUM rebuilds the database file to give back the space freed by the DELETE.
				// SQLite rejects it inside an open transaction, so it runs as a statement of its
				// own.
				deleteTableSql = "VACUUM";
				database.execSQL(deleteTableSql);

				// Saving product category data into in local SQLite database
				databaseHelper.saveProductCategories(productCategoryBean);

				// Parsing received product details data
				jsonArray = new JSONArray(responseData[1]);
				Product[] nProductBean = new Product[jsonArray.length()];
				jsonObject = null;
				for (int i = 0; i < jsonArray.length(); i++)
				{
					jsonObject = (JSONObject) jsonArray.get(i);

					nProductBean[i] = new Product();
					nProductBean[i].productId = jsonObject.getInt("product_id");
					nProductBean[i].productCategoryId = jsonObject.getInt("product_category_id");
					nProductBean[i].productName = jsonObject.getString("product_name");
					nProductBean[i].productNameTamil = jsonObject.getString("product_name_tamil");
					nProductBean[i].productNameTanglish = jsonObject.getString("product_name_tanglish");
					nProductBean[i].productBenefits = jsonObject.getString("product_benefits");
					nProductBean[i].imagePath = jsonObject.getString("image_path");
					nProductBean[i].displayOrder = jsonObject.getInt("display_order");
				}

				// Clearing product_details table data
				System.out.println("PRODUCT_DETAILS_TABLE data deleted");
				database = databaseHelper.getWritableDatabase();
				deleteTableSql = "DELETE FROM product_details";
				database.execSQL(deleteTableSql);

				deleteTableSql = "VACUUM";
				database.execSQL(deleteTableSql);

				// Saving product details data into in local SQLite database
				databaseHelper.saveProductDetails(nProductBean);

				// Parsing received uom details data
				jsonArray = new JSONArray(responseData[2]);
				Uom[] uomBean = new Uom[jsonArray.length()];
				jsonObject = null;
				for (int i = 0; i < jsonArray.length(); i++)
				{
					jsonObject = (JSONObject) jsonArray.get(i);

					uomBean[i] = new Uom();
					uomBean[i].id = jsonObject.getInt("uom_id");
					uomBean[i].name = jsonObject.getString("uom_name");
					uomBean[i].price = jsonObject.getDouble("uom_value");
				}

				// Clearing uom table data
				System.out.println("UOM_TABLE data deleted");
				database = databaseHelper.getWritableDatabase();
				deleteTableSql = "DELETE FROM uom";
				database.execSQL(deleteTableSql);

				deleteTableSql = "VACUUM";
				database.execSQL(deleteTableSql);

				// Saving uom details data into in local SQLite database
				databaseHelper.saveUoms(uomBean);

				// Parsing received product vs uom mapping data
				jsonArray = new JSONArray(responseData[3]);
				ProductUomMapping[] productUOMMappingBean = new ProductUomMapping[jsonArray.length()];
				jsonObject = null;
				for (int i = 0; i < jsonArray.length(); i++)
				{
					jsonObject = (JSONObject) jsonArray.get(i);

					productUOMMappingBean[i] = new ProductUomMapping();
					productUOMMappingBean[i].productUomMappingId = jsonObject.getInt("product_uom_mapping_id");
					productUOMMappingBean[i].productId = jsonObject.getInt("product_id");
					productUOMMappingBean[i].uomId = jsonObject.getInt("uom_id");
					productUOMMappingBean[i].price = jsonObject.getDouble("product_price");
				}

				// clearing product_uom_mapping table data
				System.out.println("PRODUCT_UOM_MAPPING_TABLE data deleted");
				database = databaseHelper.getWritableDatabase();
				deleteTableSql = "DELETE FROM product_uom_mapping";
				database.execSQL(deleteTableSql);

				deleteTableSql = "VACUUM";
				database.execSQL(deleteTableSql);

				// Saving product vs uom mapping data into in local SQLite
				// database
				databaseHelper.saveProductUomMappings(productUOMMappingBean);
				
				// Reading the stored download_image date from local SQLite database
				boolean downloadImage = false;
				AppSettings app = null;
				// This must come before the app_settings DELETE below, since after it the stored
				// date would be gone or already replaced by the received one.
				ArrayList<AppSettings> arrayList = databaseHelper.getAppSettings();
				String imgDate = "";
				for (int i = 0; i < arrayList.size(); i++)
				{
					app = arrayList.get(i);
					// If several rows are named download_image, the last one wins. If there is
					// none, imgDate stays empty, and any received download_image row with a
					// non-empty updated_date sets downloadImage.
					if (app.appSettingsName.equals("download_image"))
					{
						imgDate = app.updatedDate;
					}
				}
				
				// Parsing received app settings data
				jsonArray = new JSONArray(responseData[4]);
				// App settings are parsed only after the four other tables are replaced, so a
				// fault here leaves those new and app_settings old.
				AppSettings[] appSettingsBean = new AppSettings[jsonArray.length()];
				jsonObject = null;
				for (int i = 0; i < jsonArray.length(); i++)
				{
					jsonObject = (JSONObject) jsonArray.get(i);

					appSettingsBean[i] = new AppSettings();
					appSettingsBean[i].appSettingsId = jsonObject.getInt("app_settings_id");
					appSettingsBean[i].appSettingsName = jsonObject.getString("app_settings_name");
					appSettingsBean[i].appSettingsValue = jsonObject.getInt("app_settings_value");
					appSettingsBean[i].updatedDate = jsonObject.getString("updated_date");
					
					// Dates are compared only for string equality, so any difference from the
					// stored value, earlier or later, sets downloadImage.
					if(jsonObject.getString("app_settings_name").equals("download_image") && !jsonObject.getString("updated_date").equals(imgDate))
					{
						downloadImage = true;
					}
				}

				// Clearing app_settings table data
				System.out.println("APP_SETTINGS_TABLE data deleted");
				database = databaseHelper.getWritableDatabase();
				deleteTableSql = "DELETE FROM app_settings";
				// app_settings is cleared only after downloadImage has been decided from the
				// received rows and the old date.
				database.execSQL(deleteTableSql);

				deleteTableSql = "VACUUM";
				database.execSQL(deleteTableSql);

				// Saving app settings details data into in local SQLite database
				databaseHelper.saveAppSettings(appSettingsBean);
				
				// The dialog closes only after all five tables are saved, so the bar stays up
				// through the whole database update.
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				
				if(downloadImage)
				{
					// When the download_image date changed, the image task runs and neither
					// activity refresh below happens.
					new ProductImageDownloadTask(activity).execute();
				}
				else if(activity instanceof ProductCategoryActivity)
				{
					((ProductCategoryActivity) activity).loadCategories();
				}
				else if(activity instanceof com.galvivel.adislapp.ProductActivity)
				{
					((com.galvivel.adislapp.ProductActivity) activity).populateProducts();
				}
			}
			else
			{
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				// Reached only when some slot holds errorMessage: either a request in
				// doInBackground threw, or a reply matched the sentinel text.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Status");
				builder.setMessage(R.string.error_message);
				builder.setPositiveButton(android.R.string.yes, new ErrorDismissListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		catch (Exception e)
		{
			// Reached by JSON, cast or SQLite errors. A reply that is not a JSON array ends here
			// before any table is touched; tables replaced before a later failure stay replaced.
			e.printStackTrace();

			if (progressDialog.isShowing())
				progressDialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Status");
			builder.setMessage(R.string.error_message);
			// ExceptionDismissListener here and ErrorDismissListener above keep a parse or
			// database failure apart from a download failure, though both show error_message.
			builder.setPositiveButton(android.R.string.yes, new ExceptionDismissListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onProgressUpdate(Integer[] progress)
	{
		// progress[0] is one of the percentages published by doInBackground: 16, 33, 50, 66 or 83.
		progressDialog.setProgress(progress[0]);
	}
}
