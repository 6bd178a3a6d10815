/*
 * Activity that shows a new MapFragment as its first fragment once the base class reports creation
 * is complete.
 */
package app.screen.map

import android.os.Bundle

import common.activity.RootActivity

class MapActivity : RootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCompletedCreate(savedInstanceState: Bundle?) {
        super.onCompletedCreate(savedInstanceState)

        setFirstFragment(MapFragment.newInstance())
    }

}
