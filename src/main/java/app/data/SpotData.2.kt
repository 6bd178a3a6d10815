package app.data

import app.preference.PreferenceManager
import java.io.Serializable
import kotlin.math.min

data class SpotData(
    //スポットID
    val spotId:Int,
    //スポット名
    val spotTitle:String,
    //ステッカー名
    val stampTitle:String,
    //スポット座標
    val spotLocation:SpotLocationData,
    //スタンプタイプ
    val stampType:Int,
    //スポットを案内
    val spotInformationTitle:String?,
    //ステッカーページ番号
    val stampPage:Int
) : Serializable
{
    companion object {
        //スタンプのリストを取得(ページごと)
        fun stampList():MutableList<MutableList<SpotData>>{
            // Groups consecutive entries by stampPage, so list() must be ordered by page. A page
            // that reappears later becomes a separate group. If the first entry's page isn't 1, an
            // empty first group is added. An empty list() yields one empty group.
            var currentPage = 1
            val spotList:MutableList<MutableList<SpotData>> = mutableListOf()
            var pageSpotList:MutableList<SpotData> = mutableListOf()
            for (spotData in list()){
                if(currentPage!=spotData.stampPage){
                    spotList.add(pageSpotList)
                    pageSpotList = mutableListOf()
                    currentPage = spotData.stampPage;
                }
                pageSpotList.add(spotData)
            }
            // Flushes the last page, which the loop never adds itself.
            spotList.add(pageSpotList)

            return spotList
        }

        //スポットIDからデータを取得
        fun getDataWithSpotId(spotId: Int): SpotData? {
            var spotData:SpotData? = null
            // The whole list is scanned, so with duplicate IDs the last match wins; null if none
            // match.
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
            prefManager: PreferenceManager
        ): Int{
            var gotStampCount = 0
            for (spotData in SpotData.list()) {
                // A spot stampType of 1 counts as normal and anything above 1 as train. An
                // unrecognised filter value counts nothing.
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
            prefManager: PreferenceManager
        ): Int{
            var gotStampCount = 0
            for (spotData in SpotData.list()) {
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
        fun isEnableApplyButton(prefManager: PreferenceManager):Boolean{
            val spotCount = SpotData.getUseableApplyCountWithStampType(
                SpotData.kStampType_Normal,
                prefManager
            )
            val trainCount = SpotData.getUseableApplyCountWithStampType(
                SpotData.kStampType_Train,
                prefManager
            )
            return (spotCount >= AppData.kApplySpotStampCount && trainCount >= AppData.kApplyTrainStampCount)
        }

        //応募可能回数を取得
        fun getRestOfApplyCount(prefManager: PreferenceManager):Int{
            // Integer division floors each ratio. With required counts of 3 and 1, 7 normal and 5
            // train stamps give min(2, 5) = 2. Both constants must be non-zero.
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
    }
}
