/*
 * Hosts SweepstakesCompleteFragment, attached in onCompletedCreate rather than onCreate; leaving
 * goes through the fragment's button, which finishes the activity.
 */
package app.screen.sweepstakescomplete

import android.os.Bundle
import common.activity.RootActivity

class SweepstakesCompleteActivity : RootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCompletedCreate(savedInstanceState: Bundle?) {
        super.onCompletedCreate(savedInstanceState)

        setFirstFragment(SweepstakesCompleteFragment.newInstance())
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
