/*
 * Checks SpotData's catalogue and rules against preferenceManager. There are 75 spots on five
 * stamp pages, and the last eight are train stamps. A code matches only its own uncollected spot.
 * The arrival radius is about a hundred metres. An application uses up a fixed number of stamps of
 * each kind.
 */
package app

import app.data.SpotData
import lib.location.YSLocationParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpotRulesTest {
    private val prefs get() = Flow.app.preferenceManager

    @Test
    fun catalogueHasSeventyFiveSpotsOnFivePages() {
        val spots = SpotData.list()
        assertEquals((1..75).toList(), spots.map { it.spotId })
        assertEquals(listOf(18, 12, 20, 17, 8), SpotData.stampList().map { it.size })
        assertEquals((68..75).toList(), SpotData.stampList()[4].map { it.spotId })
        assertTrue(SpotData.stampList()[4].all { it.isTetsudoStamp() })
    }

    @Test
    fun codesMatchOnlyTheirUncollectedSpot() {
        val spot = SpotData.getDataWithSpotId(32)!!
        assertEquals(true, spot.checkCode(prefs, "ZtsD2nBw7M"))
        // Matching is case-sensitive.
        assertEquals(false, spot.checkCode(prefs, "ztsd2nbw7m"))
        assertEquals(false, SpotData.getDataWithSpotId(33)!!.checkCode(prefs, "ZtsD2nBw7M"))
        prefs.gotStamp(32)
        // Once the spot is collected, checkCode gives null rather than false, so callers see three
        // outcomes: match, mismatch and already held.
        assertNull(spot.checkCode(prefs, "ZtsD2nBw7M"))
    }

    @Test
    fun arrivalRadiusIsAHundredMetres() {
        val spot = SpotData.getDataWithSpotId(2)!!
        // About 111 m per thousandth of a degree of latitude puts 0.0008 at roughly 89 m, which is
        // inside, and 0.0012 at roughly 133 m, which is outside.
        assertTrue(spot.isInsideSpot(YSLocationParam(spot.latitude + 0.0008, spot.longitude)))
        assertFalse(spot.isInsideSpot(YSLocationParam(spot.latitude + 0.0012, spot.longitude)))
    }

    @Test
    fun countsApplyRuleAndUsedStamps() {
        listOf(1, 2, 3, 4, 5, 6, 68, 69, 70).forEach { prefs.gotStamp(it) }
        assertEquals(9, SpotData.getGotStampCountWithStampType(SpotData.KStampType_All, prefs))
        assertEquals(6, SpotData.getGotStampCountWithStampType(SpotData.KStampType_Normal, prefs))
        assertEquals(3, SpotData.getGotStampCountWithStampType(SpotData.KStampType_Train, prefs))
        // Six normal and three train stamps allow one application of three normal plus two train.
        // Afterwards 3 normal and 1 train stamp remain, too few train stamps for a second, so the
        // count drops to 0.
        assertEquals(1, SpotData.getRestOfApplyCount(prefs))
        assertTrue(SpotData.isEnableApplyButton(prefs))

        prefs.onApplyed()
        // The application marks the lowest-numbered stamps of each kind as used.
        assertEquals(listOf(1, 2, 3, 68, 69), SpotData.list().filter { it.isUsedApply(prefs) }.map { it.spotId })
        assertEquals(3, SpotData.getUseableApplyCountWithStampType(SpotData.KStampType_Normal, prefs))
        assertEquals(1, SpotData.getUseableApplyCountWithStampType(SpotData.KStampType_Train, prefs))
        assertEquals(0, SpotData.getRestOfApplyCount(prefs))
        assertFalse(SpotData.isEnableApplyButton(prefs))
        assertEquals(9, SpotData.getGotStampCountWithStampType(SpotData.KStampType_All, prefs))
        // A null preference manager is accepted and simply disables the button.
        assertFalse(SpotData.isEnableApplyButton(null))
    }
}
