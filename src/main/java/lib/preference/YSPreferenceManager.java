/*
 * Wraps the private SharedPreferences file named after the app package. setValue writes with
 * apply, so the value reads back at once through this object while the disk write happens later.
 */
package lib.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores and reads string values in the app's SharedPreferences as they are given.
 */
public class YSPreferenceManager {
	private final SharedPreferences mPreferences;

	public YSPreferenceManager(Context context) {
		mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public String getString(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}

	public void setValue(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}
}
