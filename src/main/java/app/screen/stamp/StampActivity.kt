/*
 * Hosts the stamp screen: once the base class reports that creation is complete, a new
 * StampFragment instance is installed as the first fragment.
 */
package app.screen.stamp

import android.os.Bundle

import common.activity.RootActivity

class StampActivity : RootActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCompletedCreate(savedInstanceState: Bundle?) {
        super.onCompletedCreate(savedInstanceState)

        val fragment = StampFragment.newInstance()
        setFirstFragment(fragment)
    }
}
