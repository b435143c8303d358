// Stand-in for the support library's NotificationCompat.Builder (renamed members as the app calls
// them), building a platform Notification through Notification.Builder.
package a.b.g.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class g0 {
    /** Holds the small icon and the defaults the app sets directly. */
    public Notification N = new Notification();
    /** Content intent. */
    public PendingIntent f;

    private final Context context;
    private CharSequence title;
    private CharSequence text;

    public g0(Context context) {
        this.context = context;
    }

    /** setContentTitle. */
    public void b(CharSequence title) {
        this.title = title;
    }

    /** setContentText. */
    public void a(CharSequence text) {
        this.text = text;
    }

    /** build. */
    public Notification a() {
        return new Notification.Builder(context)
                .setSmallIcon(N.icon)
                .setDefaults(N.defaults)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(f)
                .build();
    }
}
