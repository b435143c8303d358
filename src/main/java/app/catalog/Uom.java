/*
 * Plain serializable unit record; UpdateProductDialog copies its id and name into the unit
 * spinner.
 */
package app.catalog;

import java.io.Serializable;

public class Uom implements Serializable {
	public int id;
	public String name;
	public double price;
}
