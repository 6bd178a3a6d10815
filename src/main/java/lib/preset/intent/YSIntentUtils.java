/*
 * Builds a view intent for a URL without checking that any app can open it; the caller starts it.
 */
package lib.preset.intent;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents for other apps.
 */
public class YSIntentUtils {
	/**
	 * Opens the URL (a web page, map link or mailto:) in the app that handles it.
	 */
	public static Intent getBrowserAppIntent(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
