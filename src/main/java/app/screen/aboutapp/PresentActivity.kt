/*
 * Hosts the present screen by installing a new PresentFragment as its first fragment, and leaves
 * every other lifecycle step to RootActivity.
 */
package app.screen.aboutapp

import android.os.Bundle

import common.activity.RootActivity

import lib.preset.fragment.YSFragment

// プレゼント
class PresentActivity : RootActivity() {

    //==============================================================================================
    // ライフサイクル
    //==============================================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCompletedCreate(savedInstanceState: Bundle?) {

        // Base setup runs first, so the fragment is placed only after it completes.
        super.onCompletedCreate(savedInstanceState)

        // Fragmentを表示する
        setFirstFragment(PresentFragment.newInstance() as YSFragment)
    }
}
