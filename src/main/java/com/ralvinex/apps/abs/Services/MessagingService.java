/*
 * Receives Firebase Cloud Messaging messages and ignores them, since onMessageReceived has an
 * empty body.
 */
package com.ralvinex.apps.abs.Services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {
    String TAG ="ABS";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
