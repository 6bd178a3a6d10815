/*
 * Shows a received push message either as an in-app alert or as a system notification, and creates
 * the notification channel those notifications use. A factory method fixes the small and large
 * icon IDs. onCreatedApp creates the channel at app start, and showPushMessage picks the path from
 * the foreground flag. The channel ID, name and description are built from the package name and
 * app name in two places, so both must stay in step.
 */
package lib.firebase.push;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.ne.telriro.greenplannning.rekishikaidostamp.R;

import lib.preset.activity.YSActivity;
import lib.preset.alert.AlertResult;
import lib.preset.alert.OnAlertListener;
import lib.preset.alert.YSAlert;
import lib.preset.application.YSApplication;
import lib.preset.notification.YSNotificationUtils;

public class YSPushManager {

	/** 通知アイコン(small) */
	private int smallIconId = 0;
	/** 通知アイコン(large) */
	private int largeIconId = 0;

	/**
	 * 生成 (アイコン指定無 Appアイコンが適用される)
	 */
	public static YSPushManager newInstance() {
		YSPushManager pushManager = new YSPushManager();
		pushManager.smallIconId = R.mipmap.ic_launcher;
		pushManager.largeIconId = R.mipmap.ic_launcher;
		return pushManager;
	}

	/**
	 * 生成 (アイコン指定)
	 * @param iconId 通知アイコン(small/largeが同じになります。)
	 */
	public static YSPushManager newInstance(int iconId) {
		YSPushManager pushManager = new YSPushManager();
		pushManager.smallIconId = iconId;
		pushManager.largeIconId = iconId;
		return pushManager;
	}

	/**
	 * 生成 (アイコン指定)
	 * @param smallIconId 通知アイコン(small)
	 * @param largeIconId 通知アイコン(large)
	 */
	public static YSPushManager newInstance(int smallIconId, int largeIconId) {
		YSPushManager pushManager = new YSPushManager();
		pushManager.smallIconId = smallIconId;
		pushManager.largeIconId = largeIconId;
		return pushManager;
	}

	/**
	 * アプリ生成時に呼ぶ
	 */
	public void onCreatedApp(Context context){
		if (context == null) return;

		YSNotificationUtils.makeChannelIfNeed(context,
				context.getPackageName() + ".PushChannel",
				context.getString(R.string.app_name) + ":PushChannel",
				context.getString(R.string.app_name) + "のPushを受け取った際の通知チャンネルです。"
		);
	}

	/**
	 * Push受信
	 * アプリがフォアグランド：アプリ内通知(アラートを出す)
	 * アプリがバグラウンド：通知バーにPush通知
	 */
	public void showPushMessage(Context context, String message, Boolean isForeground, WeakReference<YSActivity> ysActivityWeakReference) {
		if (message == null) return;

		// In the foreground no system notification is posted. Sound and vibration play only when a
		// context is given, and the message then shows in an alert titled with the app name on the
		// activity, if it is still alive.
		if(isForeground){ // アプリがフォアグランド
			if (ysActivityWeakReference == null) return;
			final YSActivity activity = ysActivityWeakReference.get();
			if (activity == null) return;
			if (context != null) {
				YSNotificationUtils.playNotificationSoundAndVibration(context); // 音とバイブは鳴らす
			}
			activity.showAlert(null,
					YSAlert.newInstance("PushMessaging",
							activity.getApplicationContext().getString(R.string.app_name),
							message, true),
					new OnAlertListener() {
						// The listener does nothing because the alert only has an OK button to
						// dismiss it.
						@Override public void event(YSAlert alert, AlertResult result, HashMap<String, Object> tags) { /* アラートはOKだけ */ }
					});

		} else { // アプリがバグラウンド
			// In the background a notification is sent only when the context is the application
			// object; any other context, null included, drops the message.
			if (!(context instanceof YSApplication)) return;

			// Push通知
			YSNotificationUtils.sendNotification(context,
					context.getPackageName() + ".PushChannel",
					context.getString(R.string.app_name) + ":PushChannel",
					context.getString(R.string.app_name) + "のPushを受け取った際の通知チャンネルです。",
					context.getString(R.string.app_name), message, smallIconId, largeIconId);
		}
	}
}
