/*
 * Shared string keys for the HashMap<String, Object> payloads that YSFragment passes to its
 * listener, plus a builder for change-activity maps.
 */
package lib.preset.fragment;

import androidx.annotation.Nullable;

import java.util.HashMap;

import lib.preset.translateAnimation.YSTranslateAnimation;

public class YSFragmentDefine {
    public static final String TRANSLATE_ANIMATION =
            "MapKey#TranslateAnimation";
    public static final String DATA =
            "MapKey#Data";

    // changeActivity
    public static final String SELF_FINISH =
            "MapKey#SelfActivityFinish";
    public static final String ACTIVITY_CODE =
            "MapKey#ActivityCode";
    /**
     * IS_STACK, DATA and EVENT_CODE are never written by makeChangeActivityMap.
     */
    public static final String IS_STACK =
            "MapKey#IsStackFragment";

    public static final String EVENT_CODE =
            "MapKey#EventCode";


    /**
     * Each null argument is left out rather than stored, so the map holds zero to three entries;
     * for example (null, true, 5) yields SELF_FINISH mapped to true and ACTIVITY_CODE mapped to 5,
     * with no TRANSLATE_ANIMATION key.
     */
    public static HashMap<String, Object> makeChangeActivityMap(
            @Nullable YSTranslateAnimation translateAnimation,
            @Nullable Boolean isSelfFinish,
            @Nullable Integer iActivityCode) {
        HashMap<String, Object> result = new HashMap<>();

        if (translateAnimation != null) {
            result.put(
                    YSFragmentDefine.TRANSLATE_ANIMATION,
                    translateAnimation);
        }
        if (isSelfFinish != null) {
            result.put(
                    YSFragmentDefine.SELF_FINISH,
                    isSelfFinish);
        }
        if (iActivityCode != null) {
            result.put(
                    YSFragmentDefine.ACTIVITY_CODE,
                    iActivityCode);
        }
        return result;
    }
}
