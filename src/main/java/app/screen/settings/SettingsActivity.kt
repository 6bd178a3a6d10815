/*
 * Hosts the settings screen by installing a SettingsFragment as the first fragment once the base
 * activity reports that creation is complete.
 */
package app.screen.settings

import android.os.Bundle
import common.activity.RootActivity

class SettingsActivity : RootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCompletedCreate(savedInstanceState: Bundle?) {
        super.onCompletedCreate(savedInstanceState)

        this.setFirstFragment(SettingsFragment.newInstance())
    }

}
