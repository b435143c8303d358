// Stand-in for Firebase's RemoteMessage (a Google service not rebuilt here): a message carrying a
// notification title and body.
package com.google.firebase.messaging;

public class RemoteMessage {

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Notification notification;

    public RemoteMessage(String title, String body) {
        notification = new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }
}
