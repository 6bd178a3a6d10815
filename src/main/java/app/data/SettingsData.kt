/*
 * Supplies the fixed, ordered menu titles for a settings list, built fresh by list() with ids 1 to
 * 5 in display order.
 */
package app.data

import java.io.Serializable

/**
 *　設定 リストデータ
 *
 */
class SettingsData: Serializable {

    var settingsId: Int = 0
    var title : String = ""

    companion object {

        fun newInstance(settingsId: Int, title: String): SettingsData {

            val item = SettingsData()
            item.settingsId = settingsId
            item.title = title

            return item
        }

        /**
         * Each call creates new objects. settingsId matches the one-based position in the returned
         * list, for example id 4 at index 3.
         */
        fun list() : List<SettingsData>{

            var list: MutableList<SettingsData> = mutableListOf()

            list.add(SettingsData.newInstance(1 , "アプリの使い方"))
            list.add(SettingsData.newInstance(2 , "アプリについて"))
            list.add(SettingsData.newInstance(3 , "著作権・商標・免責事項・禁止事項・プランバシー等について"))
            list.add(SettingsData.newInstance(4 , "お問い合わせ"))
            list.add(SettingsData.newInstance(5 , "お問い合わせコード"))

            return  list
        }
    }
}
