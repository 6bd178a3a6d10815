/*
 * Receives Firebase Cloud Messaging messages and passes the body text of a notification payload to
 * the app's YSApplication. Messages with no notification part or no body are ignored, and so are
 * all messages when the application is not a YSApplication.
 */
package lib.firebase.push;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import lib.preset.application.YSApplication;

public class YSPushService extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage message) {
		if(message == null) return;

		if (message.getNotification() != null) {
			String text = message.getNotification().getBody(); // メッセージを取得する
			if (text != null) {
				// Push受信をApplicationのプッシュ処理へ移譲
				Application application = getApplication();
				if (application instanceof YSApplication) {
					YSApplication ysApplication = (YSApplication) application;
					ysApplication.onReceivedPushMessage(text);
				}
			}
		}
	}
}
