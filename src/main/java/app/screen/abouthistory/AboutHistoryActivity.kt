/*
 * Hosts the about-history screen by installing a new AboutHistoryFragment as its first fragment,
 * and leaves every other lifecycle step to RootActivity.
 */
package app.screen.abouthistory

import android.os.Bundle

import common.activity.RootActivity

import lib.preset.fragment.YSFragment

// 歴史街道について
class AboutHistoryActivity : RootActivity() {
    //==============================================================================================
    // ライフサイクル
    //==============================================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCompletedCreate(savedInstanceState: Bundle?) {

        // Base setup runs first, so the fragment is placed only after it completes.
        super.onCompletedCreate(savedInstanceState)

        setFirstFragment(AboutHistoryFragment.newInstance() as YSFragment)
    }
}
