package app.catalog;

import java.io.Serializable;

/**
 * One row of product_details, as the sync stores it and DatabaseHelper reads it back.
 */
public class Product implements Serializable {
	public int productId;
	public int productCategoryId;
	public String productName;
	public String productNameTamil;
	public String productNameTanglish;
	public String productBenefits;
	public String imagePath;
	public int displayOrder;
}
