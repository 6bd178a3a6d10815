/*
 * Hosts the sweepstakes entry form as its first fragment, and closes itself when a result of 10
 * comes back, handing that same code on to its own caller.
 */
package app.screen.sweepstakes

import android.content.Intent
import android.os.Bundle

import common.activity.RootActivity

// 懸賞応募入力
class SweepstakesActivity : RootActivity() {

    override fun onCompletedCreate(savedInstanceState: Bundle?) {
        super.onCompletedCreate(savedInstanceState)

        setFirstFragment(SweepstakesFragment.newInstance())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 10 comes from the complete screen through the confirm screen, so the form closes too.
        if (resultCode == 10) {
            // Set before finish so the screen that opened this one also receives 10.
            setResult(10)

            finish()
        }
    }
}
