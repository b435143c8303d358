/*
 * Validates the add-product form and passes the new product and its unit prices to
 * CreateProductTask. The checks run in order: category, English name, Tamil name, at least one
 * ticked unit, then a price for each ticked unit. The first failure shows a message and ends the
 * click. Each unit row must be a LinearLayout holding a CheckBox, tagged with the unit id, at
 * index 0 and a price EditText at index 1.
 */
package app.catalog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvivel.adislapp.AddProductActivity;
import com.galvivel.adislapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.tasks.CreateProductTask;

public class SaveProductListener implements View.OnClickListener {

    public final AddProductActivity activity;

    public SaveProductListener(AddProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Spinner spin = activity.findViewById(R.id.productCategorySpinner);
            AddProductActivity.CategoryItem category = (AddProductActivity.CategoryItem) spin.getSelectedItem();
            EditText productNameText = (EditText) activity.findViewById(R.id.productNameEditText);
            String productName = productNameText.getText().toString().trim();
            EditText productNameTamilText = (EditText) activity.findViewById(R.id.productNameTamilEditText);
            String productNameTamil = productNameTamilText.getText().toString().trim();
            // Clears the errors from a previous click, so only the current failure is marked.
            productNameText.setError(null);
            productNameTamilText.setError(null);

            // A null selection and a category id of 0 both count as no category chosen.
            if (category == null || category.categoryId == 0) {
                Toast.makeText(activity, "Pls select Product Category", Toast.LENGTH_SHORT).show();
            } else if (!AddProductActivity.isValidText(activity, productName)) {
                // The English name must pass the activity's isValidText check, while the Tamil
                // name below only needs to be non-blank.
                productNameText.setError("Pls enter Product Name");
                productNameText.requestFocus();
            } else if (!activity.isNotBlank(productNameTamil)) {
                productNameTamilText.setError("Pls enter Product Name Tamil");
                productNameTamilText.requestFocus();
            } else {
                LinearLayout productCategoryWrapper = activity.findViewById(R.id.uomLinearLayout);
                boolean atleastOneUomIsMapped = false;
                //This loop checks that at least one uom is selected
                for (int i = 0; i < productCategoryWrapper.getChildCount(); i++) {
                    // If a row is not a LinearLayout with a CheckBox first, the casts throw, and
                    // the catch below handles it.
                    LinearLayout row = (LinearLayout) productCategoryWrapper.getChildAt(i);
                    CheckBox chk = (CheckBox) row.getChildAt(0);
                    if (chk.isChecked()) {
                        atleastOneUomIsMapped = true;
                        // One ticked box is enough, so the scan stops at the first.
                        break;
                    }
                }
                if (!atleastOneUomIsMapped) {
                    Toast.makeText(activity, "Pls select min 1 UOM", Toast.LENGTH_SHORT).show();
                } else {
                    // Starts true and turns false at the first ticked row with empty price text;
                    // unticked rows are ignored even when empty. The text is only checked for
                    // length, not parsed.
                    boolean atleastOneUomPriceFilled = true;

                    LinearLayout productCategoryWrapper1 = activity.findViewById(R.id.uomLinearLayout);
                    for (int i = 0; i < productCategoryWrapper1.getChildCount(); i++) {
                        LinearLayout row = (LinearLayout) productCategoryWrapper1.getChildAt(i);
                        CheckBox chk = (CheckBox) row.getChildAt(0);
                        EditText priceTxt = (EditText) row.getChildAt(1);
                        if (chk.isChecked()) {
                            if (priceTxt.getText().toString().length() == 0) {
                                atleastOneUomPriceFilled = false;
                                break;
                            }
                        }
                    }
                    if (!atleastOneUomPriceFilled) {
                        Toast.makeText(activity, "Pls fill Price for the selected UOM", Toast.LENGTH_SHORT).show();

                    } else {
                        // Fields the form does not collect are sent as empty strings, and
                        // display_order is fixed at 1.
                        JSONObject product = new JSONObject();
                        product.put("product_category_id", category.categoryId);
                        product.put("product_name", productName);
                        product.put("product_name_tamil", productNameTamil);
                        product.put("product_name_tanglish", "");
                        product.put("product_benefits", "");
                        product.put("image_path", "");
                        product.put("display_order", 1);

                        JSONArray productUom = new JSONArray();
                        LinearLayout productCategoryWrapper2 = activity.findViewById(R.id.uomLinearLayout);
                        // Collects one object per ticked row. For example, a ticked row tagged 4
                        // with price 50 gives uom_id 4 and product_price 50; unticked rows are
                        // left out.
                        for (int i = 0; i < productCategoryWrapper2.getChildCount(); i++) {
                            LinearLayout row = (LinearLayout) productCategoryWrapper2.getChildAt(i);
                            CheckBox chk = (CheckBox) row.getChildAt(0);
                            EditText priceTxt = (EditText) row.getChildAt(1);

                            if (chk.isChecked()) {
                                JSONObject uom = new JSONObject();
                                uom.put("uom_id", chk.getTag());
                                uom.put("product_price", priceTxt.getText());
                                productUom.put(uom);
                            }
                        }

                        // Passes the product object first and the unit array second.
                        new CreateProductTask(activity).execute(product, productUom);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception from the casts or the JSON building ends here, and its message is
            // shown as a toast.
            ex.printStackTrace();
            Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
