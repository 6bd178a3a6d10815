/*
 * Holds the map keys and default code that YSDialog's sendEvent puts into each listener map.
 */
package lib.preset.dialog;

/**
 * ダイアログ用Map引数定義
 */
public class YSDialogDefine {
    public static final int EVENTCODE_CLOSE = 0;
    public static final String EVENT_CODE = "MapKey#EventCode";
    public static final String DATA = "MapKey#Data";
}
