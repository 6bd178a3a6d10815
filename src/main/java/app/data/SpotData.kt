package app.data

import android.content.Context
import app.preference.PreferenceManager
import java.io.Serializable
import lib.location.YSLocationParam
import lib.location.YSLocationUtils
import lib.preset.resource.ResourceUtils

/**
 * Every field defaults to zero or an empty string, so an instance built without newInstance has
 * spotId 0. That id matches no code in checkCode.
 */
class SpotData : Serializable {

    var spotId: Int = 0
    var type: Int = 0
    var placeName: String = ""
    var placeName2: String = ""
    var placeCopy: String = ""
    var placeDescript: String = ""
    var spotName: String = ""
    var spotDescript: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var distance: Double = 0.0
    var imageW: Double = 0.0
    var imageH: Double = 0.0
    var stampType: Int = 0

    fun isInsideSpot(currentPoint: YSLocationParam): Boolean {
        // The stored distance is divided by 1000 before comparing, so it is kept at 1000 times the
        // scale that getLocationDistance returns. For example, a distance of 500 gives a threshold
        // of 0.5. A point exactly on that boundary counts as inside.
        return YSLocationUtils.getLocationDistance(
            currentPoint,
            YSLocationParam(latitude, longitude)
        ) <= (distance / 1000.0)
    }

    fun getPhotoImage(context: Context): Int {
        // %02d pads to at least two digits. For example, id 5 gives "spot05" and id 100 gives
        // "spot100", so drawable names must follow that pattern.
        val strName = String.format("spot%02d", spotId)
        return ResourceUtils.getDrawableIdByFileName(context, strName)
    }

    fun getListNumImage(context: Context): Int {
        val strName = String.format("listnum%02d", spotId)
        return ResourceUtils.getDrawableIdByFileName(context, strName)
    }

    fun getBgImage(context: Context): Int {
        // The name is built from type, not spotId, so spots sharing a type share this background.
        val strName = String.format("stamp_title%02d", type)
        return ResourceUtils.getDrawableIdByFileName(context, strName)
    }

    /**
     * The drawable name depends on collection state: "stamp07" once collected, "stamp07_g"
     * otherwise.
     */
    fun getStampImage(prefManager: PreferenceManager?, context: Context): Int {
        if (isGotStamp(prefManager)) {
            val strName = String.format("stamp%02d", spotId)
            return ResourceUtils.getDrawableIdByFileName(context, strName)
        } else {
            val strName = String.format("stamp%02d_g", spotId)
            return ResourceUtils.getDrawableIdByFileName(context, strName)
        }
    }

    fun getCopyText(): String {
        return if (placeCopy.isEmpty()) {
            placeName
        } else {
            // For example, placeName "A" with placeCopy "B" gives "A -B-". An empty placeCopy
            // returns placeName alone.
            String.format("%s -%s-", placeName, placeCopy)
        }
    }

    /**
     * This returns the same value as getSpotTitleText.
     */
    fun getTitleText(): String {
        return spotName
    }

    fun getPlaceDescriptText(): String {
        return placeDescript
    }

    fun getSpotTitleText(): String {
        return spotName
    }

    fun getSpotDescriptText(): String {
        return spotDescript
    }

    /**
     * Several types share a page. Any type outside 1 to 8 maps to page 0.
     */
    fun getStampPage(): Int {
        when (type) {
            1, 2 -> {
                return 1
            }
            3 -> {
                return 2
            }
            4, 5 -> {
                return 3
            }
            6, 7 -> {
                return 4
            }
            8 -> {
                return 5
            }
            else -> {
                return 0
            }
        }
    }

    fun isGotStamp(prefManager: PreferenceManager?): Boolean {
        // A null prefManager counts as not collected, so callers get false and getStampImage picks
        // the "_g" drawable.
        return prefManager?.isGotStamp(spotId) ?: false
    }

    fun isUsedApply(prefManager: PreferenceManager?): Boolean {
        return prefManager?.isUsedForApply(spotId) ?: false
    }

    fun isTetsudoStamp(): Boolean {
        // This is true for stampType 2 (Train) or any higher value, and false for 0 (All) and 1
        // (Normal).
        return (stampType > KStampType_Normal)
    }

    // Returns null when the stamp has already been collected.
    fun checkCode(prefManager: PreferenceManager?, code: String): Boolean? {
        // This runs before any code comparison, so even a correct code for an already collected
        // spot yields null rather than true.
        if (isGotStamp(prefManager)) {
            return null
        }

        // Only spot ids 1 to 75 have a code here, and the match is exact and case-sensitive. Any
        // other id, an empty code or a wrong code yields false, never null.
        return ((spotId == 1) && code.equals("8C2zZyDCMn"))
                || ((spotId == 2) && code.equals("eaEm5gM583"))
                || ((spotId == 3) && code.equals("kMnXLJLxzS"))
                || ((spotId == 4) && code.equals("azkfgjB6F4"))
                || ((spotId == 5) && code.equals("gs57UeeKgQ"))
                || ((spotId == 6) && code.equals("nS6t4k6ALC"))
                || ((spotId == 7) && code.equals("d3wwdSi_BM"))
                || ((spotId == 8) && code.equals("RzTiay9DrM"))
                || ((spotId == 9) && code.equals("WYBk6mCmiR"))
                || ((spotId == 10) && code.equals("FsFLM4LX7d"))
                || ((spotId == 11) && code.equals("Q_aMyfB83u"))
                || ((spotId == 12) && code.equals("bkxyXdAeTs"))
                || ((spotId == 13) && code.equals("iEdJyuxPWF"))
                || ((spotId == 14) && code.equals("w88FZCnTDY"))
                || ((spotId == 15) && code.equals("iVQN2Uszu5"))
                || ((spotId == 16) && code.equals("KChWfakNnE"))
                || ((spotId == 17) && code.equals("TKXMfWjYc6"))
                || ((spotId == 18) && code.equals("h_y6MaTiza"))
                || ((spotId == 19) && code.equals("JbNAUtgRhG"))
                || ((spotId == 20) && code.equals("6xhACVr4np"))
                || ((spotId == 21) && code.equals("fz3Ly8pTME"))
                || ((spotId == 22) && code.equals("L2NYE2EkQU"))
                || ((spotId == 23) && code.equals("7mmBGEe3Kf"))
                || ((spotId == 24) && code.equals("rabgcC9Hni"))
                || ((spotId == 25) && code.equals("ux24pCMiG9"))
                || ((spotId == 26) && code.equals("6y2JF5MQDK"))
                || ((spotId == 27) && code.equals("bKWT-ktDtA"))
                || ((spotId == 28) && code.equals("iV3QVdhG8H"))
                || ((spotId == 29) && code.equals("984RfYr9TY"))
                || ((spotId == 30) && code.equals("h4-utNU8r4"))
                || ((spotId == 31) && code.equals("JPejbKH6RZ"))
                || ((spotId == 32) && code.equals("ZtsD2nBw7M"))
                || ((spotId == 33) && code.equals("mxcFMukMjm"))
                || ((spotId == 34) && code.equals("gTjRfUeT5X"))
                || ((spotId == 35) && code.equals("4R6SJpwXMJ"))
                || ((spotId == 36) && code.equals("cPZnxia9jG"))
                || ((spotId == 37) && code.equals("Vb9zxwTfU7"))
                || ((spotId == 38) && code.equals("FrrVw_LJFV"))
                || ((spotId == 39) && code.equals("MMErrRkeDG"))
                || ((spotId == 40) && code.equals("ZAeAHKuCFd"))
                || ((spotId == 41) && code.equals("ytG8bg44-J"))
                || ((spotId == 42) && code.equals("8NJFeiCxMx"))
                || ((spotId == 43) && code.equals("d63dYF5bVD"))
                || ((spotId == 44) && code.equals("FWWKQuaesx"))
                || ((spotId == 45) && code.equals("bN2zk-A8rF"))
                || ((spotId == 46) && code.equals("yxUKyCJ2P2"))
                || ((spotId == 47) && code.equals("3ZW4P8wk_d"))
                || ((spotId == 48) && code.equals("RVLLUNxW2n"))
                || ((spotId == 49) && code.equals("TrbrEP5y5e"))
                || ((spotId == 50) && code.equals("3KY_Wn8yuh"))
                || ((spotId == 51) && code.equals("8uhtTeG3XE"))
                || ((spotId == 52) && code.equals("Ve5i2Rdkkm"))
                || ((spotId == 53) && code.equals("WZQXRT5Kc6"))
                || ((spotId == 54) && code.equals("DFzSx9yZ9B"))
                || ((spotId == 55) && code.equals("bgh4cK5b93"))
                || ((spotId == 56) && code.equals("mVPQLHYK3K"))
                || ((spotId == 57) && code.equals("D99x3myK74"))
                || ((spotId == 58) && code.equals("NSTepZJHjw"))
                || ((spotId == 59) && code.equals("QsLbpPzmSU"))
                || ((spotId == 60) && code.equals("k7PsUfEXDx"))
                || ((spotId == 61) && code.equals("CdsSVXSVhG"))
                || ((spotId == 62) && code.equals("ZQtskFb54z"))
                || ((spotId == 63) && code.equals("jxM7p9keCP"))
                || ((spotId == 64) && code.equals("j8ikLghWKK"))
                || ((spotId == 65) && code.equals("3xj8MRF7gz"))
                || ((spotId == 66) && code.equals("97t8BbzuwP"))
                || ((spotId == 67) && code.equals("33BAECz7LD"))
                || ((spotId == 68) && code.equals("c-sBmPsUZZ"))
                || ((spotId == 69) && code.equals("np5gEp9WHF"))
                || ((spotId == 70) && code.equals("duAWS9rKrb"))
                || ((spotId == 71) && code.equals("LG64LUXCEE"))
                || ((spotId == 72) && code.equals("yMS9Urhu_Z"))
                || ((spotId == 73) && code.equals("rhXJswx2NC"))
                || ((spotId == 74) && code.equals("UVMMQbVz_b"))
                || ((spotId == 75) && code.equals("9EtfXjY84f"))
    }

    companion object {
        fun newInstance(
            spotId: Int,
            type: Int,
            placeName: String,
            placeName2: String,
            placeCopy: String,
            placeDescript: String,
            spotName: String,
            spotDescript: String,
            latitude: Double,
            longitude: Double,
            distance: Double,
            imageW: Double,
            imageH: Double,
            stampType: Int
        ): SpotData {
            // Values are copied in as given with no range or emptiness checks.
            return SpotData().apply {
                this.spotId = spotId
                this.type = type
                this.placeName = placeName
                this.placeName2 = placeName2
                this.placeCopy = placeCopy
                this.placeDescript = placeDescript
                this.spotName = spotName
                this.spotDescript = spotDescript
                this.latitude = latitude
                this.longitude = longitude
                this.distance = distance
                this.imageW = imageW
                this.imageH = imageH
                this.stampType = stampType
            }
        }

        /**
         * These are the values compared against stampType. The public getters expose the private
         * constants read-only.
         */
        private val kStampType_All = 0         // 全て
        val KStampType_All get() = kStampType_All

        private val kStampType_Normal = 1      // 通常スタンプ
        val KStampType_Normal get() = kStampType_Normal

        private val kStampType_Train = 2       // 鉄道スタンプ
        val KStampType_Train get() = kStampType_Train
    }
}
