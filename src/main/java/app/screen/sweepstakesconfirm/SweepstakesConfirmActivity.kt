/*
 * Takes an ApplyData from its launching intent, hands it to SweepstakesConfirmFragment, and closes
 * itself with result code 10 when a started activity returns that code.
 */
package app.screen.sweepstakesconfirm

import android.content.Intent
import android.os.Bundle
import app.data.ApplyData
import common.activity.RootActivity

class SweepstakesConfirmActivity : RootActivity() {
    private var mApplyData: ApplyData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast yields null when the extra is missing or not an ApplyData, and that null
        // is passed on to the fragment.
        mApplyData = intent.getSerializableExtra(INTENTKEY_DATA) as? ApplyData
    }

    override fun onCompletedCreate(savedInstanceState: Bundle?) {
        super.onCompletedCreate(savedInstanceState)

        setFirstFragment(SweepstakesConfirmFragment.newInstance(mApplyData))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode == 10){
            setResult(10)

            finish()
        }
    }

    companion object {
        val INTENTKEY_DATA = "IntentKey#ApplyData"
    }
}
