package com.galvivel.adislapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import app.catalog.CartManager;
import server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts screens the way the platform does: an activity that finishes in onCreate is not started. */
public class Screens {

    /** The server stand-in on the port that the app's URL strings name; the cart starts empty. */
    public static ShopServer server() throws IOException {
        CartManager.getInstance().reset();
        return ShopServer.start(Uri.parse(context().getString(R.string.user_login_url)).getPort());
    }

    /** Stores a signed-in customer as the login screen does. */
    public static void signIn(String id, String mobile, String name, String address) {
        prefs().edit()
                .putString(context().getString(R.string.login_user_id), id)
                .putString(context().getString(R.string.login_user_mobile), mobile)
                .putString(context().getString(R.string.login_user_name), name)
                .putString(context().getString(R.string.login_user_address), address).commit();
    }

    /** The login preferences file, which the app names by its login_user_id string. */
    public static SharedPreferences prefs() {
        return context().getSharedPreferences(context().getString(R.string.login_user_id), Context.MODE_PRIVATE);
    }

    /** The text of one cell of a table that the app builds in code. */
    public static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** The message of the alert dialog shown last. */
    public static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        settle();
        return controller.get();
    }

    /** Runs the main looper until the app's background tasks are done and their replies are handled. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the screen that the given one started last, as the platform would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Puts an order dated 2024-05-02 straight into the server stand-in's state: Tomato 1 Kg 40 and Onion 500 g 18.5. */
    public static ShopServer.Order addOrder(ShopServer server, String customer, String mobile, double total, boolean closed) {
        ShopServer.Order order = new ShopServer.Order();
        order.id = server.orders.size() + 1;
        order.userId = 1;
        order.orderDate = "2024-05-02";
        order.customerName = customer;
        order.mobileNumber = mobile;
        order.customerAddress = "12 Main Street";
        order.paymentType = "Cash";
        order.totalAmount = total;
        order.closed = closed;
        order.lines.add(orderLine(1, "Tomato", 1, "1 Kg", 40));
        order.lines.add(orderLine(2, "Onion", 2, "500 g", 18.5));
        server.orders.add(order);
        return order;
    }

    /** One order line as the server stand-in stores it. */
    public static ShopServer.OrderLine orderLine(int productId, String productName, int uomId, String uomName, double price) {
        ShopServer.OrderLine line = new ShopServer.OrderLine();
        line.productId = productId;
        line.productName = productName;
        line.uomId = uomId;
        line.uomName = uomName;
        line.productPrice = price;
        return line;
    }

    /** Puts a line into the cart as ProductActivity's Buy now does; returns its cart key. */
    public static String putInCart(int productId, String productName, int uomId, String uomName, double price) {
        app.catalog.CartItem item = new app.catalog.CartItem();
        item.productId = productId;
        item.productName = productName;
        item.uomId = uomId;
        item.uomName = uomName;
        item.price = price;
        String key = uomName + productId;
        CartManager.getInstance().cart.items.put(key, item);
        return key;
    }
}
