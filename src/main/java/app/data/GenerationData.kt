/*
 * Generation choices as number and name pairs, with number 0 the initial unselected entry that
 * initData returns. list rebuilds its seven entries on every call, and pickerList keeps their
 * order, so a picker position equals the number.
 */
package app.data

import java.io.Serializable

class GenerationData : Serializable {
    companion object {
        fun newInstance(no: Int, name: String): GenerationData {
            val data = GenerationData()
            data.no = no
            data.name = name
            return data
        }

        fun initData(): GenerationData {
            return newInstance(0, "選んでください。")
        }

        /**
         * Numbers run 0 to 6 without gaps, which keeps each list index equal to the entry's
         * number.
         */
        fun list(): List<GenerationData> {
            val result = mutableListOf<GenerationData>()
            result.add(newInstance(0, "選んでください。"))
            result.add(newInstance(1, "10代以下"))
            result.add(newInstance(2, "20代"))
            result.add(newInstance(3, "30代"))
            result.add(newInstance(4, "40代"))
            result.add(newInstance(5, "50代"))
            result.add(newInstance(6, "60代以上"))
            return result
        }

        fun pickerList(): List<String> {
            return list().map { it.name }
        }

        /**
         * Matches on number, not position; indexOf(3) gives the entry numbered 3, and any number
         * outside 0 to 6 gives null.
         */
        fun indexOf(no: Int): GenerationData? {
            return list().filter {
                it.no == no
            }.firstOrNull()
        }
    }

    // properties
    var no: Int = 0
    var name: String = ""
}
