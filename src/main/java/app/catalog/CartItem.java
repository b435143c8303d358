/*
 * One cart entry: a product, the unit chosen for it, and that unit's price.
 */
package app.catalog;

import java.io.Serializable;

public class CartItem implements Serializable {
    public int productId;
    public String productName;
    public int uomId;
    public String uomName;
    public double price;

    public int getUomId() {
        return uomId;
    }
}
