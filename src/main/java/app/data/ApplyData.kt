/*
 * Serializable record for the form entries of an application: name parts, postal code, address,
 * phone parts, gender, generation, a present id and a memo. The empty factory and the property
 * initializers both start every text field as an empty string and the choice fields at their
 * initData entries. The parameterized factory copies each argument except presentId, which both
 * factories leave at 0. addressText builds the full address from the three address fields.
 */
package app.data

import java.io.Serializable

class ApplyData : Serializable {
    companion object {
        fun newInstance(): ApplyData {
            // These assignments give the same values as the property initializers, so this result
            // matches a freshly constructed instance.
            val data = ApplyData()
            data.nameSei = ""
            data.nameMei = ""
            data.kanaSei = ""
            data.kanaMei = ""
            data.postCode1 = ""
            data.postCode2 = ""
            data.address1 = PrefectureData.initData()
            data.address2 = ""
            data.address3 = ""
            data.tel1 = ""
            data.tel2 = ""
            data.tel3 = ""
            data.gender = GenderData.initData()
            data.generation = GenerationData.initData()
            data.presentId = 0
            data.memo = ""
            return data
        }

        fun newInstance(nameSei: String, nameMei: String, kanaSei: String, kanaMei: String, postCode1: String, postCode2: String, address1: PrefectureData, address2: String, address3: String, tel1: String, tel2: String, tel3: String, gender: GenderData, generation: GenerationData, memo: String): ApplyData {
            val data = ApplyData()
            data.nameSei = nameSei
            data.nameMei = nameMei
            data.kanaSei = kanaSei
            data.kanaMei = kanaMei
            data.postCode1 = postCode1
            data.postCode2 = postCode2
            data.address1 = address1
            data.address2 = address2
            data.address3 = address3
            data.tel1 = tel1
            data.tel2 = tel2
            data.tel3 = tel3
            data.gender = gender
            data.generation = generation
            // presentId is not a parameter, so callers must set it after building the object.
            data.presentId = 0
            data.memo = memo
            return data
        }
    }

    // <properties>
    var nameSei: String = ""
    var nameMei: String = ""
    var kanaSei: String = ""
    var kanaMei: String = ""
    var postCode1: String = ""
    var postCode2: String = ""
    var address1: PrefectureData = PrefectureData.initData()
    var address2: String = ""
    var address3: String = ""
    var tel1: String = ""
    var tel2: String = ""
    var tel3: String = ""
    var gender: GenderData = GenderData.initData()
    var generation: GenerationData = GenerationData.initData()
    var presentId: Int = 0
    var memo: String = ""
    // </properties>

    // <helpers>

    val addressText: String
        get() = address1.name + address2 + address3
    // </helpers>
}
