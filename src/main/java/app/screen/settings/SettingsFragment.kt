/*
 * Builds the settings screen: a list of SettingsData rows whose taps are routed by settingsId to
 * another activity or an external intent, plus a back label. Both handlers lock events before
 * acting. Paths that navigate leave the lock set, while paths that do nothing unlock so the list
 * stays usable. The base layout is rescaled whenever the base class reports a resize.
 */
package app.screen.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import app.data.SettingsData
import app.screen.aboutapp.AboutAppActivity
import app.screen.howtouse.HowToUseActivity
import app.screen.inputcode.InputCodeActivity
import common.fragment.RootFragment
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import lib.preset.intent.YSIntentUtils
import lib.preset.resize.YSResizeManager

class SettingsFragment : RootFragment() {

    override fun getName(): String =
        "SettingsFragment"

    companion object {
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    private var listView: ListView? = null

    private var textViewBack: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_settings, null)

        // layoutResizeBase is inherited, and onResized scales whatever view is assigned here.
        this.layoutResizeBase = view.findViewById(R.id.layoutResizeBase)

        this.textViewBack = view.findViewById(R.id.textViewBack)

        this.listView = view.findViewById(R.id.listView)
        // No listener is passed to the adapter; taps are handled by the item click listener below.
        this.listView?.adapter = SettingsAdapter(this.applicationContext, this.resizeManager, SettingsData.list(), null)

        this.textViewBack?.setOnClickListener {
            if (isLockedEvent) { return@setOnClickListener }
            lockEvent()

            clickedBack()
        }

        this.listView?.setOnItemClickListener { parent, view, position, id ->
            if (isLockedEvent) { return@setOnItemClickListener }
            lockEvent()

            // The safe cast turns a missing or non-SettingsData item into null, and that case
            // unlocks below.
            val data = parent.getItemAtPosition(position) as? SettingsData

            if (data == null) {
                unlockEvent()
                return@setOnItemClickListener
            }

            // Ids 1, 2 and 5 open in-app activities, while 3 and 4 go through a browser-app
            // intent; any other id falls through to unlock.
            if (data.settingsId == 1) {
                this.changeActivity(Intent(this.applicationContext, HowToUseActivity::class.java))
            }else if (data.settingsId == 2) {
                this.changeActivity(Intent(this.applicationContext, AboutAppActivity::class.java))
            }else if (data.settingsId == 3) {
                this.changeActivity(YSIntentUtils.getBrowserAppIntent("https://www.stamp-site.example/site-policy/"))
            }else if (data.settingsId == 4) {
                this.changeActivity(YSIntentUtils.getBrowserAppIntent("mailto:event@stamp-site.example"))
            }else if (data.settingsId == 5) {
                this.changeActivity(Intent(this.applicationContext, InputCodeActivity::class.java))
            }else {
                unlockEvent()
            }
        }

        // This screen name is sent each time the view is created.
        this.app?.analyticsManager?.sendScreenName("設定画面")

        return view
    }



    override fun onResized() {
        super.onResized()

        this.resizeManager.resize(YSResizeManager.ScaleType.FitXY, this.layoutResizeBase)
    }
}
