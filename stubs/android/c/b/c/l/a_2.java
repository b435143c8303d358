// Stand-in for Firebase's FirebaseMessaging (a Google service not rebuilt here): a topic
// subscription is recorded in the public set topics.
package c.b.c.l;

import java.util.LinkedHashSet;
import java.util.Set;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** Topics subscribed to so far. */
    public final Set<String> topics = new LinkedHashSet<String>();

    /** getInstance. */
    public static a_2 a() {
        return INSTANCE;
    }

    /** subscribeToTopic. */
    public void a(String topic) {
        topics.add(topic);
    }
}
