/*
 * Callback through which YSPermissionManager reports whether its permissions are granted.
 */
package lib.preset.permission;

public interface OnPermissionManagerListener {
    void onResult(YSPermissionManager manager, boolean permitted, boolean showError);
}
