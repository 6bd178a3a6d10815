/*
 * Static helpers that look up resource IDs by name in the calling app's own package and read color
 * values through a Context. Each method returns 0 instead of throwing when the context, the name
 * or the package name is null, so callers cannot tell that case apart from a name that does not
 * exist.
 */
package lib.preset.resource;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * リソースIDを取得するユーティリティ
 */
public class ResourceUtils {

    /**
     * 画像リソース名からリソースIDを取得する。
     *
     * @param context 画面コンテキスト
     * @param fileName 画像リソース名
     * @return リソースID
     */
    public static int getDrawableIdByFileName(final Context context, final String fileName) {
        if (context == null || fileName == null) {
            return 0;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return 0;
        }

        // getIdentifier searches by name at runtime, which Android discourages, so the lint
        // warning is suppressed; it returns 0 when no drawable with this name exists in the
        // package.
        @SuppressLint("DiscouragedApi")
        int drawableId = context.getResources().getIdentifier(fileName, "drawable", packageName);
        return drawableId;
    }

    /**
     * テキストリソース名からリソースIDを取得する。
     *
     * @param context 画面コンテキスト
     * @param fileName テキストリソース名
     * @return リソースID
     */
    public static int getStringIdByFileName(final Context context, final String fileName) {
        if (context == null || fileName == null) {
            return 0;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return 0;
        }

        // Same name lookup as the drawable case, restricted to the string type; an unknown name
        // yields 0.
        @SuppressLint("DiscouragedApi")
        int stringId = context.getResources().getIdentifier(fileName, "string", packageName);
        return stringId;
    }

    /**
     * カラー値を取得する。
     *
     * @param context 画面コンテキスト
     * @param colorId カラーリソースID
     * @return カラー値
     */
    public static int getColor(final Context context, int colorId) {
        if (context == null) {
            return 0;
        }

        // Context.getColor needs API level 23 and throws Resources.NotFoundException for an
        // unknown ID; only a null context is guarded here.
        return context.getColor(colorId);
    }
}
