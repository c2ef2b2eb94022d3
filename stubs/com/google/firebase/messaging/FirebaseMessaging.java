// Stand-in for Firebase Messaging (not served by any registry here): there is no push server, so
// subscribing to a topic reaches nothing.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Returns nothing, unlike the library's version, which returns a Task.
     */
    public void subscribeToTopic(String topic) {
    }
}
