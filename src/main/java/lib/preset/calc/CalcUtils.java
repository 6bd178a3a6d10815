/*
 * Converts between dp, sp and pixel sizes using the display metrics of the given context's
 * resources. The dp/sp-to-px methods multiply by density or scaledDensity and add 0.5, and the
 * px-to-dp/sp methods subtract that 0.5 before dividing, so each pair undoes the other. A zero
 * input returns 0 before the context is read.
 */
package lib.preset.calc;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class CalcUtils {
    /**
     * DpをPxに変換します
     * @param context
     * @param pixelDp
     * @code{float density}
     * 1dp = (1px * DisplayMetrics.density)データ用のディスプレイ密度ファクター。
     * DisplayMetrics.density ...160dpiを１とする比率
     * @return float:px
     */
    public static float dpToPx(Context context, float pixelDp) {
        if (pixelDp == 0) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The added 0.5 makes a later int cast round to nearest: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, which casts to 5. The returned float itself is not rounded.
        float dp = pixelDp * metrics.density + 0.5f;
        return dp;
    }

    /**
     * SpをPxに変換します
     * @param context
     * @param pixelSp
     * @code{float scaledDensity}
     * DisplayMetrics.scaledDensity ... 文字に利用するので、Densityとは少し異なる
     *
     * @return float:px
     */
    public static float spToPx(Context context, float pixelSp) {
        if (pixelSp == 0) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same rounding offset as dpToPx, but scaledDensity also follows the user's font size
        // setting.
        float sp = pixelSp * metrics.scaledDensity + 0.5f;
        return sp;
    }

    /**
     * @param context
     * @param pixelDp
     * @return float:dp
     */
    public static float pxToDp(Context context, float pixelDp) {
        if (pixelDp == 0) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Undoes dpToPx: 5.0px at density 1.5 gives (5.0 - 0.5) / 1.5 = 3dp.
        float dp = (pixelDp - 0.5f) / metrics.density;
        return dp;
    }

    /**
     * @param context
     * @param pixelSp
     * @return float:sp
     */
    public static float pxToSp(Context context, float pixelSp) {
        if (pixelSp == 0) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float sp = (pixelSp - 0.5f) / metrics.scaledDensity;
        return sp;
    }
}
