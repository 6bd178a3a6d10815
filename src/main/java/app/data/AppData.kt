/*
 * Holds app-wide constants in its companion object: the server API address and the spot and train
 * stamp counts named for applying.
 */
package app.data

import java.io.Serializable

class AppData : Serializable {
    companion object {
        fun newInstance(): AppData {
            return AppData()
        }

        // applications info
        val API = "https://app-server.example/App/RekishiKaidoStampApp/api.php"
        // end point

        // conditions
        val kApplySpotStampCount = 3
        val kApplyTrainStampCount = 2
        // end conditions
    }
}
