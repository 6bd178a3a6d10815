/*
 * Provides the fixed list of Japanese prefectures for a picker, with a placeholder at number 0
 * followed by entries 1 to 47. pickerList turns the same list into display strings. The two
 * indexOf lookups map a stored number or a selected name back to an entry. Each helper rebuilds
 * the list through list(), so no state is shared between calls and returned objects are fresh.
 */
package app.data

import java.io.Serializable

/**
 *　都道府県
 *
 */
class PrefectureData: Serializable {

    /**
     * Equals the entry's position in list(), so list()[no] and pickerList()[no] refer to the same
     * prefecture; 0 marks no selection.
     */
    var no : Int = 0
    var name : String = ""

    companion object {

        fun newInstance(no: Int, name: String): PrefectureData {

            val item = PrefectureData()
            item.no = no
            item.name = name

            return item
        }

        /**
         * Returns a separate object from list()[0]. Equality is not overridden, so == between them
         * compares references and is false.
         */
        fun initData() : PrefectureData{
            return newInstance( 0 , "選んでください。")
        }

        fun list() : List<PrefectureData>{

            var list: MutableList<PrefectureData> = mutableListOf()

            list.add(newInstance( 0 , "選んでください。"))
            list.add(newInstance( 1 , "北海道"))
            list.add(newInstance( 2 , "青森県"))
            list.add(newInstance( 3 , "岩手県"))
            list.add(newInstance( 4 , "宮城県"))
            list.add(newInstance( 5 , "秋田県"))
            list.add(newInstance( 6 , "山形県"))
            list.add(newInstance( 7 , "福島県"))
            list.add(newInstance( 8 , "茨城県"))
            list.add(newInstance( 9 , "栃木県"))
            list.add(newInstance( 10 , "群馬県"))
            list.add(newInstance( 11 , "埼玉県"))
            list.add(newInstance( 12 , "千葉県"))
            list.add(newInstance( 13 , "東京都"))
            list.add(newInstance( 14 , "神奈川県"))
            list.add(newInstance( 15 , "新潟県"))
            list.add(newInstance( 16 , "富山県"))
            list.add(newInstance( 17 , "石川県"))
            list.add(newInstance( 18 , "福井県"))
            list.add(newInstance( 19 , "山梨県"))
            list.add(newInstance( 20 , "長野県"))
            list.add(newInstance( 21 , "岐阜県"))
            list.add(newInstance( 22 , "静岡県"))
            list.add(newInstance( 23 , "愛知県"))
            list.add(newInstance( 24 , "三重県"))
            list.add(newInstance( 25 , "滋賀県"))
            list.add(newInstance( 26 , "京都府"))
            list.add(newInstance( 27 , "大阪府"))
            list.add(newInstance( 28 , "兵庫県"))
            list.add(newInstance( 29 , "奈良県"))
            list.add(newInstance( 30 , "和歌山県"))
            list.add(newInstance( 31 , "鳥取県"))
            list.add(newInstance( 32 , "島根県"))
            list.add(newInstance( 33 , "岡山県"))
            list.add(newInstance( 34 , "広島県"))
            list.add(newInstance( 35 , "山口県"))
            list.add(newInstance( 36 , "徳島県"))
            list.add(newInstance( 37 , "香川県"))
            list.add(newInstance( 38 , "愛媛県"))
            list.add(newInstance( 39 , "高知県"))
            list.add(newInstance( 40 , "福岡県"))
            list.add(newInstance( 41 , "佐賀県"))
            list.add(newInstance( 42 , "長崎県"))
            list.add(newInstance( 43 , "熊本県"))
            list.add(newInstance( 44 , "大分県"))
            list.add(newInstance( 45 , "宮崎県"))
            list.add(newInstance( 46 , "鹿児島県"))
            list.add(newInstance( 47 , "沖縄県"))

            return  list
        }

        /**
         * Keeps the order of list(), so a picker position such as 13 maps back to no 13 (東京都)
         * without a lookup.
         */
        fun pickerList() : List<String>{
            val prefectureList = list()
            val strList: MutableList<String> = mutableListOf()
            for(elementData in prefectureList) {
                strList.add(elementData.name)
            }

            return  strList.toList()
        }

        /**
         * Scans every entry without stopping early and keeps the last match. Numbers are unique,
         * so at most one entry matches, and anything outside 0 to 47, such as 48, yields null.
         */
        fun indexOf(no: Int) : PrefectureData? {

            var data : PrefectureData? = null

            for (prefectureData in list()){
                if (prefectureData.no == no) {
                    data = prefectureData
                }
            }
            return  data
        }

        /**
         * Matches the exact name string. Passing the placeholder text returns the number 0 entry,
         * and an unknown name returns null.
         */
        fun indexOf(name: String) : PrefectureData? {

            var data : PrefectureData? = null

            for (prefectureData in list()){
                if (prefectureData.name == name) {
                    data = prefectureData
                }
            }
            return  data
        }
    }
}
