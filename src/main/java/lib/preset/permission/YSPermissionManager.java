/*
 * Requests a fixed set of runtime permissions for an activity and reports the outcome to a
 * listener. check() reports success at once when all permissions are held, and otherwise issues
 * the system request. The activity has to forward its permission result to
 * onRequestPermissionsResult, and call onActivityResult after returning from the settings screen,
 * which runs check again. mHasPermissionError links these calls by recording that the last check
 * found a permission missing. The activity is held weakly, and destroy clears it.
 */
package lib.preset.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.lang.ref.WeakReference;

import jp.ne.telriro.greenplannning.rekishikaidostamp.R;

import lib.preset.alert.YSAlert;

public class YSPermissionManager {
    private final WeakReference<Activity> activityRef;

    private final OnPermissionManagerListener listener;
    private final String[] permissions;
    private final int permissionRequest;

    private boolean mHasPermissionError;

    public YSPermissionManager(
        WeakReference<Activity> activityRef, String[] permissions,
        int permissionRequest, OnPermissionManagerListener listener) {
        this.activityRef = activityRef;
        this.permissions = permissions;
        this.permissionRequest = permissionRequest;
        this.listener = listener;
    }

    public final void check() {
        // Having no permissions to ask for counts as permitted, with the third flag false.
        if (permissions == null || permissions.length == 0) {
            onPermitted(false);
            return;
        }

        // The previous state is kept so the listener's third flag is true when permissions an
        // earlier check found missing are now held, as after the user grants them in settings.
        boolean hadPermissionError = mHasPermissionError;
        mHasPermissionError = isNeedPermissionDialog();
        if (!mHasPermissionError) {
            onPermitted(hadPermissionError);
            return;
        }

        // The answer comes back to the activity under permissionRequest as its request code.
        ActivityCompat.requestPermissions(activityRef.get(), permissions, permissionRequest);
    }

    public final void destroy() {
        if (activityRef == null) {
            return;
        }
        activityRef.clear();
    }

    public final boolean hasError() {
        return mHasPermissionError;
    }

    public final void onActivityResult() {
        check();
    }

    public final void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // A cancelled request delivers no results, and nothing counts as granted: it ends like a
        // refusal for good.
        if (grantResults.length == 0) {
            onShowErrorAlert();
            return;
        }

        // grantResults is read in step with permissions, and the first denied entry decides: while
        // a rationale may still be shown the whole set is requested again, otherwise the denial
        // counts as final and the listener is told to show the error.
        for (int i = 0 ; i < permissions.length ; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }

            boolean is = ActivityCompat.shouldShowRequestPermissionRationale(
                activityRef.get(), permissions[i]);
            if (!is) {
                onShowErrorAlert();
                return;
            }

            ActivityCompat.requestPermissions(activityRef.get(), permissions, permissionRequest);
            return;
        }

        // When everything is granted, success is reported only if a check had found something
        // missing; the flag is not reset, so hasError stays true until the next check.
        if (mHasPermissionError) {
            onPermitted(true);
        }
    }

    /**
     * Opens this app's details page in system settings, where a denied permission can be granted
     * by hand.
     */
    public final Intent getSettingsAppIntent() {
        Intent result = new Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        result.setData(Uri.fromParts("package",
            activityRef.get().getPackageName(), null));
        return result;
    }

    public static final YSAlert getErrorAlert(Context context) {
        String title   = context.getString(R.string.PERMISSION_ERROR_TITLE);
        String message = context.getString(R.string.PERMISSION_ERROR_MESSAGE);
        String button  = context.getString(R.string.PERMISSION_ERROR_BUTTON);
        return YSAlert.newInstance("PermissionErrorAlert", title, message, button, false);
    }

    private boolean isNeedPermissionDialog() {
        int grantedCount = 0;
        for (String p : permissions) {
            int result = PermissionChecker.checkSelfPermission(activityRef.get().getApplicationContext(), p);
            if (result == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            }
        }

        boolean result = false;
        if (grantedCount != permissions.length) {
            result = true;
        }
        return result;
    }

    private void onShowErrorAlert() {
        if (listener != null) {
            listener.onResult(this,false, true);
        }
    }

    /**
     * The listener's third argument carries actionGranted on success and true on failure.
     */
    private void onPermitted(boolean actionGranted) {
        if (listener != null) {
            listener.onResult(this,true, actionGranted);
        }
    }
}
