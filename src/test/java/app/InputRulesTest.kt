/*
 * Pins the input rules. Kana fields accept only full-width katakana with full-width or ASCII
 * spaces, and number fields accept only ASCII digits. Empty text fails both checks, and null fails
 * the kana check.
 */
package app

import lib.preset.input.YSInputUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class InputRulesTest {
    @Test
    fun kanaTakesFullWidthKatakanaAndSpacesOnly() {
        assertTrue(YSInputUtils.isKatakanaWithSpace("ヤマダ　タロー"))
        assertTrue(YSInputUtils.isKatakanaWithSpace("ヴァン ダイク"))
        assertFalse(YSInputUtils.isKatakanaWithSpace("やまだ"))
        // Half-width katakana is rejected.
        assertFalse(YSInputUtils.isKatakanaWithSpace("ﾔﾏﾀﾞ"))
        assertFalse(YSInputUtils.isKatakanaWithSpace(""))
        assertFalse(YSInputUtils.isKatakanaWithSpace(null))
    }

    @Test
    fun numbersAreAsciiDigitsOnly() {
        assertTrue(YSInputUtils.isNumber("0742"))
        assertFalse(YSInputUtils.isNumber("07-42"))
        assertFalse(YSInputUtils.isNumber("０７４２"))
        assertFalse(YSInputUtils.isNumber(""))
    }
}
