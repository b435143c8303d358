/*
 * Holds cart items keyed by string id in a LinkedHashMap, so iterating them follows insertion
 * order.
 */
package app.catalog;

import java.util.LinkedHashMap;

public class Cart {

    public LinkedHashMap<String, CartItem> items;

    public Cart() {
        items = new LinkedHashMap<>();
    }

    public int size() { return items.size(); }

    public CartItem getItem(String id) {
        return items.get(id);
    }

}
