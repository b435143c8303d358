/*
 * Plain serializable record of one priced item: its id, two names, a price and the unit name.
 */
package app.catalog;

import java.io.Serializable;

public class ProductUomPrice implements Serializable {
	public int id;
	public String name;
	public String nameTamil;
	public double price;
	public String uomName;
}
