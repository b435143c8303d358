package app.catalog;

import java.io.Serializable;

public class OrderSummary implements Serializable {
	public int id;
	public String name;
	public double price;
}
