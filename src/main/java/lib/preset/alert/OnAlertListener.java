/*
 * Callback that receives the alert, how it ended, and an extra parameter map.
 */
package lib.preset.alert;

import java.util.HashMap;

public interface OnAlertListener {
    void event(final YSAlert alert, final AlertResult result, final HashMap<String, Object> params);
}
