// Stand-in for the support library's ContextCompat (renamed member as the app calls it): the
// platform permission check.
package a.b.g.b;

import android.content.Context;

public class b_2 {
    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
