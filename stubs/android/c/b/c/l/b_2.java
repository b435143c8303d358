// Stand-in for Firebase's RemoteMessage (a Google service not rebuilt here): a message carrying a
// notification title and body.
package c.b.c.l;

public class b_2 {

    /** RemoteMessage.Notification: a is the title, b the body. */
    public static class Notification {
        public final String a;
        public final String b;

        Notification(String title, String body) {
            a = title;
            b = body;
        }
    }

    private final Notification notification;

    public b_2(String title, String body) {
        notification = new Notification(title, body);
    }

    /** getNotification. */
    public Notification g() {
        return notification;
    }
}
