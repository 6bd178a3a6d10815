/*
 * Static helpers that send a message to the Android log under one tag, at info, debug, error,
 * verbose or warning level, each only when isWritable returns true; as isWritable returns false
 * here, every call returns without logging.
 */
package lib.preset.log;

import android.util.Log;

@SuppressWarnings("unused")
public class DebugLog {
    private static final String dDefaultTag = "DEBUG_LOG";

    protected static Boolean isWritable() {
        // Logging is switched on or off here for all five methods at once.
        return false;
    }

    protected static String getTag() {
        return dDefaultTag;
    }

    public static void i(String text) {
        if (!isWritable()) {
            return;
        }
        String msg = text;
        // A null message is logged as an empty string.
        if (msg == null) {
            msg = "";
        }
        Log.i(getTag(), msg);
    }

    public static void d(String text) {
        if (!isWritable()) {
            return;
        }
        String msg = text;
        if (msg == null) {
            msg = "";
        }
        Log.d(getTag(), msg);
    }

    public static void e(String text) {
        if (!isWritable()) {
            return;
        }
        String msg = text;
        if (msg == null) {
            msg = "";
        }
        Log.e(getTag(), msg);
    }

    public static void v(String text) {
        if (!isWritable()) {
            return;
        }
        String msg = text;
        if (msg == null) {
            msg = "";
        }
        Log.v(getTag(), msg);
    }

    public static void w(String text) {
        if (!isWritable()) {
            return;
        }
        String msg = text;
        if (msg == null) {
            msg = "";
        }
        Log.w(getTag(), msg);
    }
}
