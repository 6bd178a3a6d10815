/*
 * Sends app events to Firebase Analytics, and screen views are logged the same way as any other
 * event. Each event is logged as SELECT_CONTENT, with the category as content_type and the action
 * as item_id. The FirebaseAnalytics instance is fetched from the stored application context on the
 * first send and reused after that.
 */
package lib.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analyticsの管理クラス
 *
 */
public class YSAnalyticsManager {

	private FirebaseAnalytics mFirebaseAnalytics = null;

	private final Context applicationContext;

	public YSAnalyticsManager(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * スクリーン名を送信する
	 */
	public void sendScreenName(String screenName) {
		sendEvent("ScreenName", screenName);
	}

	/**
	 * イベントを送信する
	 */
	public void sendEvent(String category, String action) {
		// A null category or action drops the event silently, so nothing is logged.
		if (category == null) return;
		if (action == null) return;

		// Firebaseに送信
		Bundle bundle = new Bundle();
		bundle.putString("content_type", category);
		bundle.putString("item_id", action);
		getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}


	/**
	 * FirebaseAnalyticsのインスタンスを取得
	 */
	private FirebaseAnalytics getAnalytics() {
		if (mFirebaseAnalytics == null) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
		}
		return mFirebaseAnalytics;
	}
}
