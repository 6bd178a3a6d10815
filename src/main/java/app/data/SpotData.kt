/*
 * Models one stamp-collecting spot as a serializable record, and its companion holds the fixed
 * table of 75 spots plus the counts behind stamp progress and applying. Each call to list() builds
 * fresh objects, and stampList, getDataWithSpotId and every count method start from such a call,
 * so no spot objects are cached or shared between calls. Per-spot progress is not stored on the
 * object: isGotStamp and isUsedApply ask PreferenceManager by spotId, and a null manager reads as
 * nothing collected and nothing used. Drawable ids are found by building file names from spotId or
 * type. The apply checks compare usable normal and train stamp counts against thresholds from
 * AppData.
 */
package app.data

import android.content.Context
import app.preference.PreferenceManager
import java.io.Serializable
import lib.location.YSLocationParam
import lib.location.YSLocationUtils
import lib.preset.resource.ResourceUtils
import kotlin.math.min

/**
 * Every field is a mutable var that defaults to zero or an empty string, so a bare SpotData()
 * describes no real spot until newInstance or the caller fills it in.
 */
class SpotData : Serializable {

    /**
     * Key for the drawable names, the PreferenceManager lookups and the code check; list() uses 1
     * to 75.
     */
    var spotId: Int = 0
    /**
     * Spot group from 1 to 8. getStampPage maps it to a page, and getBgImage uses it to pick the
     * title background.
     */
    var type: Int = 0
    var placeName: String = ""
    var placeName2: String = ""
    var placeCopy: String = ""
    var placeDescript: String = ""
    var spotName: String = ""
    var spotDescript: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /**
     * Radius for isInsideSpot, divided by 1000 there before it is compared.
     */
    var distance: Double = 0.0
    var imageW: Double = 0.0
    var imageH: Double = 0.0
    /**
     * 1 for a normal stamp and 2 for a train stamp in list(). The count methods treat any value
     * above 1 as train.
     */
    var stampType: Int = 0

    /**
     * The distance from currentPoint to this spot's coordinates is compared with distance / 1000.
     * The value 100.0 used in list() therefore becomes a 0.1 threshold in the units
     * getLocationDistance returns, and a point exactly on that limit counts as inside.
     */
    fun isInsideSpot(currentPoint: YSLocationParam): Boolean {
        return YSLocationUtils.getLocationDistance(
            currentPoint,
            YSLocationParam(latitude, longitude)
        ) <= (distance / 1000.0)
    }

    fun getPhotoImage(context: Context): Int {
        // %02d pads to at least two digits: spotId 7 gives "spot07" and 75 gives "spot75", while a
        // three-digit id would give "spot100". The id comes from looking that name up among the
        // drawables.
        val strName = String.format("spot%02d", spotId)
        return ResourceUtils.getDrawableIdByFileName(context, strName)
    }

    fun getListNumImage(context: Context): Int {
        // Same padding as getPhotoImage with the "listnum" prefix, so spotId 3 looks up
        // "listnum03".
        val strName = String.format("listnum%02d", spotId)
        return ResourceUtils.getDrawableIdByFileName(context, strName)
    }

    fun getBgImage(context: Context): Int {
        // Keyed by type rather than spotId, so all spots of one type share a background: type 3
        // looks up "stamp_title03".
        val strName = String.format("stamp_title%02d", type)
        return ResourceUtils.getDrawableIdByFileName(context, strName)
    }

    /**
     * Picks between two drawables for the same spot. The collected one is "stamp05" for spotId 5,
     * and the other adds "_g", giving "stamp05_g". A null prefManager always gives the "_g" name,
     * because isGotStamp then returns false.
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

    /**
     * An empty placeCopy yields placeName alone. Otherwise the copy is appended between dashes:
     * placeName "A" with placeCopy "B" gives "A -B-". In list() only spots 2, 11, 61 and 70 have a
     * non-empty placeCopy.
     */
    val copyText: String get() {
        return if (placeCopy.isEmpty()) {
            placeName
        } else {
            String.format("%s -%s-", placeName, placeCopy)
        }
    }

    /**
     * Gives the same value as getSpotTitleText; both read spotName.
     */
    val titleText: String get() {
        return spotName
    }

    val placeDescriptText: String get() {
        return placeDescript
    }

    fun getSpotTitleText(): String {
        return spotName
    }

    val spotDescriptText: String get() {
        return spotDescript
    }

    /**
     * Folds the eight types into five pages: 1 and 2 go to page 1, 3 to page 2, 4 and 5 to page 3,
     * 6 and 7 to page 4, and 8 to page 5. Any other type, such as the default 0, gives page 0,
     * which stampList treats as a page of its own.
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

    /**
     * A null prefManager gives false through the elvis operator, so callers without preferences
     * see every stamp as not collected.
     */
    fun isGotStamp(prefManager: PreferenceManager?): Boolean {
        return prefManager?.isGotStamp(spotId) ?: false
    }

    /**
     * Same null handling as isGotStamp. The count methods use it to leave out stamps already spent
     * on an application.
     */
    fun isUsedApply(prefManager: PreferenceManager?): Boolean {
        return prefManager?.isUsedForApply(spotId) ?: false
    }

    /**
     * True only for stampType values above 1. In list() that means spots 68 to 75, which pass
     * stampType 2.
     */
    fun isTetsudoStamp(): Boolean {
        return (stampType > KStampType_Normal)
    }

    // Returns null when the stamp has already been collected.
    fun checkCode(prefManager: PreferenceManager?, code: String): Boolean? {
        // A null prefManager reads as not collected, so the code is still compared in that case.
        if (isGotStamp(prefManager)) {
            return null
        }

        // When the stamp is not yet collected, the result is true only if code exactly and
        // case-sensitively equals the entry paired with this spot's id. A spotId outside 1 to 75
        // always yields false. A match is only reported here; recording the stamp is left to the
        // caller.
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
        /**
         * Fills a fresh object field by field. Several parameters share a type (eight Strings, six
         * Doubles), so swapping two of them, such as latitude and longitude, still compiles and
         * silently misplaces the value.
         */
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
         * The 75 spots in stamp-page order: spot ids 1 to 75, types 1 to 8, and the train stamp
         * type for the type 8 spots. Builds new objects on each call.
         */
        fun list(): List<SpotData> {
            // The order of the add calls matters: stampList groups only neighbouring spots, so the
            // types must stay in non-decreasing page order.
            val list: MutableList<SpotData> = mutableListOf()

            // Arguments follow newInstance's parameter order. Most entries use image size 400×300,
            // but spots 5, 20, 45 and 70 use 300×400, and spots 3, 12, 64 and 71 fill placeName2.
            list.add(newInstance(1, 1, "スポット1の施設", "", "", "スポット1の施設の説明です。", "スポット1", "スポット1の見どころの説明です。", 34.49650334344784, 136.71764839312246, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(2, 1, "スポット2の施設", "", "ひと言紹介", "スポット2の施設の説明です。", "スポット2", "スポット2の見どころの説明です。", 34.5, 135.86, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(3, 1, "スポット3の施設", "スポット3の別館", "", "スポット3の施設の説明です。", "スポット3", "スポット3の見どころの説明です。", 34.5, 135.88, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(4, 1, "スポット4の施設", "", "", "スポット4の施設の説明です。", "スポット4", "スポット4の見どころの説明です。", 34.5, 135.9, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(5, 1, "スポット5の施設", "", "", "スポット5の施設の説明です。", "スポット5", "スポット5の見どころの説明です。", 34.5, 135.92, 100.0, 300.0, 400.0, 1))
            list.add(newInstance(6, 1, "スポット6の施設", "", "", "スポット6の施設の説明です。", "スポット6", "スポット6の見どころの説明です。", 34.5, 135.94, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(7, 1, "スポット7の施設", "", "", "スポット7の施設の説明です。", "スポット7", "スポット7の見どころの説明です。", 34.5, 135.96, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(8, 1, "スポット8の施設", "", "", "スポット8の施設の説明です。", "スポット8", "スポット8の見どころの説明です。", 34.5, 135.98, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(9, 1, "スポット9の施設", "", "", "スポット9の施設の説明です。", "スポット9", "スポット9の見どころの説明です。", 34.51546423986444, 135.70318912076084, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(10, 2, "スポット10の施設", "", "", "スポット10の施設の説明です。", "スポット10", "スポット10の見どころの説明です。", 34.61260615305021, 135.4913591198141, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(11, 2, "スポット11の施設", "", "ひと言紹介", "スポット11の施設の説明です。", "スポット11", "スポット11の見どころの説明です。", 34.5, 136.0, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(12, 2, "スポット12の施設", "スポット12の別館", "", "スポット12の施設の説明です。", "スポット12", "スポット12の見どころの説明です。", 34.52, 135.86, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(13, 2, "スポット13の施設", "", "", "スポット13の施設の説明です。", "スポット13", "スポット13の見どころの説明です。", 34.56997359313265, 135.5966136100362, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(14, 2, "スポット14の施設", "", "", "スポット14の施設の説明です。", "スポット14", "スポット14の見どころの説明です。", 34.52, 135.88, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(15, 2, "スポット15の施設", "", "", "スポット15の施設の説明です。", "スポット15", "スポット15の見どころの説明です。", 34.52, 135.9, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(16, 2, "スポット16の施設", "", "", "スポット16の施設の説明です。", "スポット16", "スポット16の見どころの説明です。", 34.52, 135.92, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(17, 2, "スポット17の施設", "", "", "スポット17の施設の説明です。", "スポット17", "スポット17の見どころの説明です。", 34.6884772973865, 135.83985882302153, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(18, 2, "スポット18の施設", "", "", "スポット18の施設の説明です。", "スポット18", "スポット18の見どころの説明です。", 34.52, 135.94, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(19, 3, "スポット19の施設", "", "", "スポット19の施設の説明です。", "スポット19", "スポット19の見どころの説明です。", 34.52, 135.96, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(20, 3, "スポット20の施設", "", "", "スポット20の施設の説明です。", "スポット20", "スポット20の見どころの説明です。", 34.52, 135.98, 100.0, 300.0, 400.0, 1))
            list.add(newInstance(21, 3, "スポット21の施設", "", "", "スポット21の施設の説明です。", "スポット21", "スポット21の見どころの説明です。", 34.52, 136.0, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(22, 3, "スポット22の施設", "", "", "スポット22の施設の説明です。", "スポット22", "スポット22の見どころの説明です。", 34.54, 135.86, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(23, 3, "スポット23の施設", "", "", "スポット23の施設の説明です。", "スポット23", "スポット23の見どころの説明です。", 34.54, 135.88, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(24, 3, "スポット24の施設", "", "", "スポット24の施設の説明です。", "スポット24", "スポット24の見どころの説明です。", 34.54, 135.9, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(25, 3, "スポット25の施設", "", "", "スポット25の施設の説明です。", "スポット25", "スポット25の見どころの説明です。", 34.54, 135.92, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(26, 3, "スポット26の施設", "", "", "スポット26の施設の説明です。", "スポット26", "スポット26の見どころの説明です。", 34.54, 135.94, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(27, 3, "スポット27の施設", "", "", "スポット27の施設の説明です。", "スポット27", "スポット27の見どころの説明です。", 34.54, 135.96, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(28, 3, "スポット28の施設", "", "", "スポット28の施設の説明です。", "スポット28", "スポット28の見どころの説明です。", 34.54, 135.98, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(29, 3, "スポット29の施設", "", "", "スポット29の施設の説明です。", "スポット29", "スポット29の見どころの説明です。", 34.54, 136.0, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(30, 3, "スポット30の施設", "", "", "スポット30の施設の説明です。", "スポット30", "スポット30の見どころの説明です。", 34.56, 135.86, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(31, 4, "スポット31の施設", "", "", "スポット31の施設の説明です。", "スポット31", "スポット31の見どころの説明です。", 35.02851537825268, 135.73565483093245, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(32, 4, "スポット32の施設", "", "", "スポット32の施設の説明です。", "スポット32", "スポット32の見どころの説明です。", 34.56, 135.88, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(33, 4, "スポット33の施設", "", "", "スポット33の施設の説明です。", "スポット33", "スポット33の見どころの説明です。", 34.56, 135.9, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(34, 4, "スポット34の施設", "", "", "スポット34の施設の説明です。", "スポット34", "スポット34の見どころの説明です。", 35.02810492594143, 135.71381751127151, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(35, 4, "スポット35の施設", "", "", "スポット35の施設の説明です。", "スポット35", "スポット35の見どころの説明です。", 34.56, 135.92, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(36, 4, "スポット36の施設", "", "", "スポット36の施設の説明です。", "スポット36", "スポット36の見どころの説明です。", 34.56, 135.94, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(37, 4, "スポット37の施設", "", "", "スポット37の施設の説明です。", "スポット37", "スポット37の見どころの説明です。", 34.56, 135.96, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(38, 4, "スポット38の施設", "", "", "スポット38の施設の説明です。", "スポット38", "スポット38の見どころの説明です。", 34.56, 135.98, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(39, 4, "スポット39の施設", "", "", "スポット39の施設の説明です。", "スポット39", "スポット39の見どころの説明です。", 34.56, 136.0, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(40, 4, "スポット40の施設", "", "", "スポット40の施設の説明です。", "スポット40", "スポット40の見どころの説明です。", 34.58, 135.86, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(41, 5, "スポット41の施設", "", "", "スポット41の施設の説明です。", "スポット41", "スポット41の見どころの説明です。", 34.21138318457527, 135.58114171300403, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(42, 5, "スポット42の施設", "", "", "スポット42の施設の説明です。", "スポット42", "スポット42の見どころの説明です。", 34.58, 135.88, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(43, 5, "スポット43の施設", "", "", "スポット43の施設の説明です。", "スポット43", "スポット43の見どころの説明です。", 34.18443595994354, 135.18907903241185, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(44, 5, "スポット44の施設", "", "", "スポット44の施設の説明です。", "スポット44", "スポット44の見どころの説明です。", 34.58, 135.9, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(45, 5, "スポット45の施設", "", "", "スポット45の施設の説明です。", "スポット45", "スポット45の見どころの説明です。", 34.58, 135.92, 100.0, 300.0, 400.0, 1))
            list.add(newInstance(46, 5, "スポット46の施設", "", "", "スポット46の施設の説明です。", "スポット46", "スポット46の見どころの説明です。", 34.58, 135.94, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(47, 5, "スポット47の施設", "", "", "スポット47の施設の説明です。", "スポット47", "スポット47の見どころの説明です。", 34.58, 135.96, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(48, 5, "スポット48の施設", "", "", "スポット48の施設の説明です。", "スポット48", "スポット48の見どころの説明です。", 34.58, 135.98, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(49, 5, "スポット49の施設", "", "", "スポット49の施設の説明です。", "スポット49", "スポット49の見どころの説明です。", 34.58, 136.0, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(50, 5, "スポット50の施設", "", "", "スポット50の施設の説明です。", "スポット50", "スポット50の見どころの説明です。", 34.6, 135.86, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(51, 6, "スポット51の施設", "", "", "スポット51の施設の説明です。", "スポット51", "スポット51の見どころの説明です。", 34.6, 135.88, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(52, 6, "スポット52の施設", "", "", "スポット52の施設の説明です。", "スポット52", "スポット52の見どころの説明です。", 34.734733231693966, 135.33509643588195, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(53, 6, "スポット53の施設", "", "", "スポット53の施設の説明です。", "スポット53", "スポット53の見どころの説明です。", 34.6, 135.9, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(54, 6, "スポット54の施設", "", "", "スポット54の施設の説明です。", "スポット54", "スポット54の見どころの説明です。", 35.275417067264215, 136.25253875544968, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(55, 6, "スポット55の施設", "", "", "スポット55の施設の説明です。", "スポット55", "スポット55の見どころの説明です。", 34.6, 135.92, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(56, 6, "スポット56の施設", "", "", "スポット56の施設の説明です。", "スポット56", "スポット56の見どころの説明です。", 34.22946383879658, 135.17046176631993, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(57, 6, "スポット57の施設", "", "", "スポット57の施設の説明です。", "スポット57", "スポット57の見どころの説明です。", 34.83821597349029, 134.69255568995698, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(58, 6, "スポット58の施設", "", "", "スポット58の施設の説明です。", "スポット58", "スポット58の見どころの説明です。", 34.83706777218032, 134.6905894805143, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(59, 7, "スポット59の施設", "", "", "スポット59の施設の説明です。", "スポット59", "スポット59の見どころの説明です。", 34.65049527034808, 134.99206137611466, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(60, 7, "スポット60の施設", "", "", "スポット60の施設の説明です。", "スポット60", "スポット60の見どころの説明です。", 34.6, 135.94, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(61, 7, "スポット61の施設", "", "ひと言紹介", "スポット61の施設の説明です。", "スポット61", "スポット61の見どころの説明です。", 34.6, 135.96, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(62, 7, "スポット62の施設", "", "", "スポット62の施設の説明です。", "スポット62", "スポット62の見どころの説明です。", 35.01679164375228, 135.70886425598383, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(63, 7, "スポット63の施設", "", "", "スポット63の施設の説明です。", "スポット63", "スポット63の見どころの説明です。", 34.6, 135.98, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(64, 7, "スポット64の施設", "スポット64の別館", "", "スポット64の施設の説明です。", "スポット64", "スポット64の見どころの説明です。", 34.6, 136.0, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(65, 7, "スポット65の施設", "", "", "スポット65の施設の説明です。", "スポット65", "スポット65の見どころの説明です。", 34.62, 135.86, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(66, 7, "スポット66の施設", "", "", "スポット66の施設の説明です。", "スポット66", "スポット66の見どころの説明です。", 34.62, 135.88, 100.0, 400.0, 300.0, 1))
            list.add(newInstance(67, 7, "スポット67の施設", "", "", "スポット67の施設の説明です。", "スポット67", "スポット67の見どころの説明です。", 34.62, 135.9, 100.0, 400.0, 300.0, 1))
            // From here the spots are type 8 with stampType 2. They count under the train filter
            // and make isTetsudoStamp true.
            list.add(newInstance(68, 8, "スポット68の施設", "", "", "スポット68の施設の説明です。", "スポット68", "スポット68の見どころの説明です。", 34.62, 135.92, 100.0, 400.0, 300.0, 2))
            list.add(newInstance(69, 8, "スポット69の施設", "", "", "スポット69の施設の説明です。", "スポット69", "スポット69の見どころの説明です。", 34.62, 135.94, 100.0, 400.0, 300.0, 2))
            list.add(newInstance(70, 8, "スポット70の施設", "", "ひと言紹介", "スポット70の施設の説明です。", "スポット70", "スポット70の見どころの説明です。", 34.62, 135.96, 100.0, 300.0, 400.0, 2))
            list.add(newInstance(71, 8, "スポット71の施設", "スポット71の別館", "", "スポット71の施設の説明です。", "スポット71", "スポット71の見どころの説明です。", 34.62, 135.98, 100.0, 400.0, 300.0, 2))
            list.add(newInstance(72, 8, "スポット72の施設", "", "", "スポット72の施設の説明です。", "スポット72", "スポット72の見どころの説明です。", 34.62, 136.0, 100.0, 400.0, 300.0, 2))
            list.add(newInstance(73, 8, "スポット73の施設", "", "", "スポット73の施設の説明です。", "スポット73", "スポット73の見どころの説明です。", 34.64, 135.86, 100.0, 400.0, 300.0, 2))
            list.add(newInstance(74, 8, "スポット74の施設", "", "", "スポット74の施設の説明です。", "スポット74", "スポット74の見どころの説明です。", 34.63142288014712, 135.03284515224973, 100.0, 400.0, 300.0, 2))
            list.add(newInstance(75, 8, "スポット75の施設", "", "", "スポット75の施設の説明です。", "スポット75", "スポット75の見どころの説明です。", 34.64, 135.88, 100.0, 400.0, 300.0, 2))

            return list
        }

        //スタンプのリストを取得(ページごと)
        fun stampList():MutableList<MutableList<SpotData>>{
            // Starting at page 1 means the first spot of page 1 does not close an empty group. If
            // list() began with a page other than 1, the result would start with an empty inner
            // list.
            var currentPage = 1
            val spotList:MutableList<MutableList<SpotData>> = mutableListOf()
            var pageSpotList:MutableList<SpotData> = mutableListOf()
            for (spotData in list()){
                // A change in page closes the current group and opens a new one. For the shipped
                // table this yields five groups of 18, 12, 20, 17 and 8 spots, for spots 1–18,
                // 19–30, 31–50, 51–67 and 68–75, so index i holds page i+1.
                if(currentPage!=spotData.getStampPage()){
                    spotList.add(pageSpotList)
                    pageSpotList = mutableListOf()
                    currentPage = spotData.getStampPage()
                }
                pageSpotList.add(spotData)
            }
            // Flushes the last page, which no page change follows. With an empty list() the result
            // would be one empty inner list.
            spotList.add(pageSpotList)

            return spotList
        }

        //スポットIDからデータを取得
        fun getDataWithSpotId(spotId: Int): SpotData? {
            // The scan does not stop early, so with duplicate ids the last match wins. When no
            // spot matches, null is returned. Each call rebuilds list(), so the returned object is
            // new and not linked to earlier results.
            var spotData:SpotData? = null
            for (spot in list()){
                if(spot.spotId == spotId) {
                    spotData = spot
                }
            }
            return spotData
        }

        //取得済みスタンプの数を取得
        fun getGotStampCountWithStampType(
            stampType: Int,
            prefManager: PreferenceManager?
        ): Int{
            // Counts over a freshly built list(), so the result reflects only the
            // PreferenceManager state at call time.
            var gotStampCount = 0
            for (spotData in SpotData.list()) {
                // && binds tighter than ||, so each branch pairs one filter value with one spot
                // condition. Filter 1 counts spots with stampType 1 (spots 1–67), filter 2 counts
                // stampType above 1 (spots 68–75), and filter 0 counts every spot. Any other
                // filter value counts nothing.
                if(spotData.isGotStamp(prefManager)
                    && (stampType == SpotData.kStampType_Normal && spotData.stampType == 1
                        || stampType == SpotData.kStampType_Train && spotData.stampType > 1
                        || stampType == SpotData.kStampType_All)){
                    gotStampCount += 1
                }
            }
            return gotStampCount
        }

        //応募に使用可能なスタンプの数を取得
        fun getUseableApplyCountWithStampType(
            stampType: Int,
            prefManager: PreferenceManager?
        ): Int{
            // Same walk as getGotStampCountWithStampType, with the extra rule that a spent stamp
            // is skipped.
            var gotStampCount = 0
            for (spotData in SpotData.list()) {
                // A stamp must be collected and not yet used for applying, and it must then pass
                // the same filter as in the collected count. A null prefManager therefore gives 0.
                if(spotData.isGotStamp(prefManager) && !spotData.isUsedApply(prefManager)
                    && (stampType == SpotData.kStampType_Normal && spotData.stampType == 1
                        || stampType == SpotData.kStampType_Train && spotData.stampType > 1
                        || stampType == SpotData.kStampType_All)){
                    gotStampCount += 1
                }
            }
            return gotStampCount
        }

        //応募ボタン活性判定
        fun isEnableApplyButton(prefManager: PreferenceManager?):Boolean{
            // The normal and train counts are taken separately, because each must reach its own
            // threshold.
            val spotCount = SpotData.getUseableApplyCountWithStampType(
                SpotData.kStampType_Normal,
                prefManager
            )
            val trainCount = SpotData.getUseableApplyCountWithStampType(
                SpotData.kStampType_Train,
                prefManager
            )
            // Both thresholds must be met at once. For positive thresholds this is true exactly
            // when getRestOfApplyCount returns at least 1.
            return (spotCount >= AppData.kApplySpotStampCount && trainCount >= AppData.kApplyTrainStampCount)
        }

        //応募可能回数を取得
        fun getRestOfApplyCount(prefManager: PreferenceManager?):Int{
            // Integer division gives how many full sets each stamp kind covers, and min takes the
            // scarcer kind. If the thresholds were 3 and 2, then 7 normal and 1 train stamp give
            // min(7/3, 1/2) = min(2, 0) = 0 applications.
            return min(
                SpotData.getUseableApplyCountWithStampType(
                    SpotData.kStampType_Normal,
                    prefManager
                )/ AppData.kApplySpotStampCount,
                SpotData.getUseableApplyCountWithStampType(
                    SpotData.kStampType_Train,
                    prefManager
                )/ AppData.kApplyTrainStampCount)
        }

        /**
         * Each of the three filter values is kept private with a public getter of the capitalised
         * name. Inside the companion, the methods read the private fields directly.
         */
        private val kStampType_All = 0         // 全て
        val KStampType_All get() = kStampType_All

        /**
         * Also the bound in isTetsudoStamp: any spot stampType greater than this value counts as a
         * train stamp.
         */
        private val kStampType_Normal = 1      // 通常スタンプ
        val KStampType_Normal get() = kStampType_Normal

        /**
         * As a filter it matches spots whose stampType is above 1, not only those equal to 2.
         */
        private val kStampType_Train = 2       // 鉄道スタンプ
        val KStampType_Train get() = kStampType_Train
    }
}
