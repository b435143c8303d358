package app.catalog;

import java.io.Serializable;

/**
 * One row of product_category, as the sync stores it and DatabaseHelper reads it back.
 */
public class ProductCategory implements Serializable {

    public int productCategoryId;
    public String productCategoryName;

    public String productCategoryNameTamil;
    public String imagePath;

    public int displayOrder;

    public ProductCategory() {

    }

    public void setDisplayOrder(int displayOrder) {

        this.displayOrder = displayOrder;

    }

}
