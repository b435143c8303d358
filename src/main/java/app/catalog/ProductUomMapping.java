/*
 * Plain serializable record pairing a product id and a unit id with the price of that pairing.
 */
package app.catalog;

import java.io.Serializable;

public class ProductUomMapping implements Serializable {
	
	public int productUomMappingId;
	public int productId;
	public int uomId;
	public double price;
}
