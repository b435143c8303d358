package app.catalog;

import java.util.LinkedHashMap;

//Singleton
public class CartManager {
	public static CartManager instance = null;
    public Cart cart;

    public CartManager() {
    	new LinkedHashMap<>();
    	this.cart = new Cart();
    }
    
    public static CartManager getInstance() {
        if (instance == null) {
           instance = new CartManager();
        }
        return instance;
    }

    public void reset() {
        new LinkedHashMap<>();
        this.cart = new Cart();
    }
}
