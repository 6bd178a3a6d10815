/*
 * Tests the encryption helper and the stored stamp and apply records under Robolectric. Decryption
 * returns the text only for the same salt and intact input. Values copied or corrupted in the raw
 * preferences file read back as not set.
 */
package app

import android.content.Context
import lib.encrypt.YSEncryptUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceRulesTest {
    private val cipher = YSEncryptUtils.Cbc128Mode

    @Test
    fun encryptionRoundTripsOnlyWithTheSameKey() {
        val first = cipher.encryptWithSalt("応募データ", "licenceY")!!
        val second = cipher.encryptWithSalt("応募データ", "licenceY")!!
        // The same text and salt give different ciphertexts, so each call adds fresh randomness.
        assertNotEquals(first, second)
        assertEquals("応募データ", cipher.decryptWithSalt(first, "licenceY"))
        assertNull(cipher.decryptWithSalt(first, "licenceS"))
        // Truncated input gives null rather than an exception.
        assertNull(cipher.decryptWithSalt(first.substring(0, first.length - 8), "licenceY"))
        assertNull(cipher.decryptWithSalt("not base64 at all!", "licenceY"))
    }

    @Test
    fun storedValuesReadBackOnlyWhereTheyWereWritten() {
        val prefs = Flow.app.preferenceManager
        // Edits go straight into this raw file, while the checks read through preferenceManager.
        val raw = Flow.app.getSharedPreferences(Flow.app.packageName, Context.MODE_PRIVATE)
        prefs.gotStamp(5)
        assertTrue(prefs.isGotStamp(5))
        // the value saved for spot 5 does not count under spot 6's key, nor as an apply mark
        raw.edit().putString("9eab000644c823", raw.getString("9eab000544c823", null))
            .putString("9eab0005" + "44cC23", raw.getString("9eab000544c823", null)).commit()
        assertFalse(prefs.isGotStamp(6))
        assertFalse(prefs.isUsedForApply(5))
        assertEquals(0, prefs.getApplyCount())
        prefs.onApplyed()
        assertEquals(1, prefs.getApplyCount())
        // An unreadable value under this key reads back as an apply count of 0.
        raw.edit().putString("9eab%04c54cC23", "damaged").commit()
        assertEquals(0, prefs.getApplyCount())
    }
}
