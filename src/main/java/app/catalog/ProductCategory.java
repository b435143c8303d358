package app.catalog;

import java.io.Serializable;

/**
 * Here uomId is a String and price an int, unlike the cart item fields that UpdateProductDialog assigns.
 */
public class ProductCategory implements Serializable {

    public int productId;
    public String productName;

    public String uomId;
    public String uomName;

    public int price;

    public ProductCategory() {

    }

    public void setPrice(int price) {

        this.price = price;

    }

}
