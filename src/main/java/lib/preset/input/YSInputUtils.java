/*
 * Static validators for form text; each returns false for null and otherwise tests the whole
 * string with String.matches, so extra characters fail even where a pattern has no anchors.
 */
package lib.preset.input;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class YSInputUtils {
    @NonNull
    public static Boolean isHiragana(@Nullable String text) {
        if (text == null)
            return false;

        return text.matches("^[ぁ-ゞ]+$");
    }
    @NonNull
    public static Boolean isHiraganaWithSpace(@Nullable String text) {
        if (text == null)
            return false;

        // Allows the prolonged sound mark and the full-width space but not an ASCII space, unlike
        // isKatakanaWithSpace.
        return text.matches("^[ぁ-ゞー　]+$");
    }
    @NonNull
    public static Boolean isKatakana(@Nullable String text) {
        if (text == null)
            return false;

        return text.matches("^[ァ-ヾ]+$");
    }
    @NonNull
    public static Boolean isKatakanaWithSpace(@Nullable String text) {
        if (text == null)
            return false;

        return text.matches("^[ァ-ヾー 　]+$");
    }

    @NonNull
    public static Boolean isNumber(@Nullable String text) {
        if (text == null)
            return false;

        // The plus quantifier makes the empty string fail.
        return text.matches("[0-9]+");
    }
    @NonNull
    public static Boolean isAlphanumeric(@Nullable String text) {
        if (text == null)
            return false;

        return text.matches("[a-zA-Z0-9]+");
    }

    @NonNull
    public static Boolean isName(@Nullable String text) {
        if (text == null)
            return false;

        // Needs at least one character on each side of a half- or full-width space; because the
        // dot also matches spaces, a three-part name still passes.
        return text.matches("^.+[ 　].+$");
    }
    @NonNull
    public static Boolean isNameKana(@Nullable String text) {
        if (text == null)
            return false;

        return text.matches("^[ァ-ヾ]+[ 　][ァ-ヾ]+$");
    }
    @NonNull
    public static Boolean isPostcode(@Nullable String text) {
        if (text == null)
            return false;

        return text.matches("^[0-9]{3}-[0-9]{4}$");
    }
    @NonNull
    public static Boolean isPostcodeWithoutHyphen(@Nullable String text) {
        if (text == null)
            return false;

        return text.matches("^[0-9]{7}$");
    }
    @NonNull
    public static Boolean isTelNumber(@Nullable String text) {
        if (text == null)
            return false;

        // For example 03-1234-5678 passes: 0 plus one digit, then four digits, then the final
        // four.
        return text.matches("^0[0-9]{1,4}-[0-9]{1,4}-[0-9]{4}$");
    }
    @NonNull
    public static Boolean isTelNumberWithoutHyphen(@Nullable String text) {
        if (text == null)
            return false;

        // Accepts 10 or 11 digits in all, starting with 0.
        return text.matches("^0[0-9]{9,10}$");
    }
    /**
     * The first character must be a letter or digit; the domain needs at least two characters and
     * no dot, so a@bc passes and a@b fails.
     */
    @NonNull
    public static Boolean isMailAddress(@Nullable String text) {
        if (text == null)
            return false;

        // No nested quantifier in the domain part, to avoid catastrophic backtracking
        return text.matches("^([a-zA-Z0-9])+([a-zA-Z0-9._-])*@"+
                "([a-zA-Z0-9_-])+([a-zA-Z0-9._-]+)$");
    }
}
