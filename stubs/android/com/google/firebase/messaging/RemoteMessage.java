// Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessagingService): the
// notification part is the intent extra "gcm.notification.body".
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    public static final String EXTRA_BODY = "gcm.notification.body";

    private final Bundle mData;

    public RemoteMessage(Bundle data) {
        mData = data;
    }

    /** Null for a message without a notification body. */
    public Notification getNotification() {
        return mData.containsKey(EXTRA_BODY) ? new Notification(mData.getString(EXTRA_BODY)) : null;
    }

    public static final class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
