/*
 * Gender choices as number and name pairs, with number 0 the initial unselected entry that
 * initData returns. Each call to list builds a new list, and pickerList maps it to names in the
 * same order, so a picker position equals the number.
 */
package app.data

import java.io.Serializable

class GenderData : Serializable {
    companion object {
        fun newInstance(no: Int, name: String): GenderData {
            val data = GenderData()
            data.no = no
            data.name = name
            return data
        }

        fun initData(): GenderData {
            return newInstance(0, "選んでください。")
        }

        fun list(): List<GenderData> {
            val result = mutableListOf<GenderData>()
            result.add(newInstance(0, "選んでください。"))
            result.add(newInstance(1, "男性"))
            result.add(newInstance(2, "女性"))
            result.add(newInstance(3, "その他"))
            return result
        }

        fun pickerList(): List<String> {
            return list().map { it.name }
        }

        /**
         * Looks up by number rather than by position; indexOf(2) gives the entry numbered 2, and
         * an unknown number such as 9 gives null.
         */
        fun indexOf(no: Int): GenderData? {
            return list().filter {
                it.no == no
            }.firstOrNull()
        }
    }

    // properties
    var no: Int = 0
    var name: String = ""
}
