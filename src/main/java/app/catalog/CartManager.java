/*
 * Holds one process-wide Cart that getInstance creates on first use. reset swaps it for a new
 * empty Cart, so code reaching the cart through this manager sees the empty one.
 */
package app.catalog;

//Singleton
public class CartManager {
	public static CartManager instance = null;
    public Cart cart;

    public CartManager() {
    	this.cart = new Cart();
    }
    
    public static CartManager getInstance() {
        if (instance == null) {
           instance = new CartManager();
        }
        return instance;
    }

    public void reset() {
        this.cart = new Cart();
    }
}
