package app.catalog;

import java.io.Serializable;

public class ProductUomMapping implements Serializable {
	
	public int productId;
	public int uomId;
	public int quantity;
	public double price;
}
