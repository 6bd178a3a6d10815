/*
 * Callback that list adapters use to report events with a parameter map.
 */
package lib.preset.adapter;

import java.util.HashMap;

public interface OnListAdapterListener {

    String MAP_EVENT_CODE = "MapKey#EventCode";

    void event(final YSListAdapter adapter, final HashMap<String, Object> params);
}
