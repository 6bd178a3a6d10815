/*
 * Builds the top menu screen. It inflates the layout, wires five buttons that each open another
 * activity, and registers the user over HTTP when no user ID or license is stored. Stamp and apply
 * counts are shown as numbered drawable images. Button taps and registration share the base
 * fragment's event lock, so a tap is ignored while another action or the registration request
 * holds it. refreshScreen runs on every resume and re-reads the counts from the app's preference
 * manager.
 */
package app.screen.top

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.data.SpotData
import app.http.UserCreateApiParam
import app.screen.aboutapp.PresentActivity
import app.screen.abouthistory.AboutHistoryActivity
import app.screen.map.MapActivity
import app.screen.settings.SettingsActivity
import app.screen.stamp.StampActivity

import common.fragment.RootFragment

import java.util.HashMap

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.http.YSHttpConnection
import lib.preset.resize.YSResizeManager
import lib.preset.resource.ResourceUtils

class TopFragment : RootFragment() {

    private var textViewPresent: View? = null
    private var textViewMap: View? = null
    private var textViewStamp: View? = null
    private var textViewAbout: View? = null
    private var textViewSettings: View? = null

    /**
     * Each image view shows a count by swapping in a drawable whose file name ends in the
     * two-digit count; see refreshScreen.
     */
    private var imageViewAllCount: ImageView? = null
    private var imageViewHistoryCount: ImageView? = null
    private var imageViewTrainCount: ImageView? = null
    private var imageViewOuboCount: ImageView? = null
    private var imageViewOuboCountDone: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflating with a null root means layout parameters declared on the layout's root element
        // are not applied to a parent here.
        val view = inflater.inflate(R.layout.fragment_top, null)

        // onResized scales this view, so it must be assigned before any resize happens.
        this.layoutResizeBase = view.findViewById(R.id.layoutResizeBase)

        // 「プレゼント」ボタン
        this.textViewPresent = view.findViewById(R.id.textViewPresent)
        // 「マップ表示」ボタン
        this.textViewMap = view.findViewById(R.id.textViewMap)
        // 「スタンプ」ボタン
        this.textViewStamp = view.findViewById(R.id.textViewStamp)
        // 「この歴女達について」ボタン
        this.textViewAbout = view.findViewById(R.id.textViewAbout)
        // 「設定」ボタン
        this.textViewSettings = view.findViewById(R.id.textViewSettings)

        this.imageViewAllCount = view.findViewById(R.id.imageViewAllCount)
        this.imageViewHistoryCount = view.findViewById(R.id.imageViewHistoryCount)
        this.imageViewTrainCount = view.findViewById(R.id.imageViewTrainCount)
        this.imageViewOuboCount = view.findViewById(R.id.imageViewOuboCount)
        this.imageViewOuboCountDone = view.findViewById(R.id.imageViewOuboCountDone)

        // 「プレゼント」ボタンをタップ
        run {
            // Each button handler checks the lock and then takes it before starting an activity,
            // so a quick second tap cannot launch a second screen. The handler itself never
            // releases the lock.
            this.textViewPresent?.setOnClickListener {
                if (this.isLockedEvent()) return@setOnClickListener
                this.lockEvent()

                val i = Intent(this.getApplicationContext(), PresentActivity::class.java)
                this.changeActivity(i)
            }
        }

        // 「マップ」ボタンをタップ
        run {
            this.textViewMap?.setOnClickListener {
                if (this.isLockedEvent()) return@setOnClickListener
                this.lockEvent()

                val i = Intent(this.getApplicationContext(), MapActivity::class.java)
                this.changeActivity(i)
            }
        }

        // 「スタンプ」ボタンをタップ
        run {
            this.textViewStamp?.setOnClickListener {
                if (this.isLockedEvent()) return@setOnClickListener
                this.lockEvent()

                val i = Intent(this.getApplicationContext(), StampActivity::class.java)
                this.changeActivity(i)
            }
        }

        // 「設定」ボタンをタップ
        run {
            this.textViewSettings?.setOnClickListener {
                if (this.isLockedEvent()) return@setOnClickListener
                this.lockEvent()

                val i = Intent(this.getApplicationContext(), SettingsActivity::class.java)
                this.changeActivity(i)
            }
        }

        // 「この歴女達について」ボタンをタップ
        run {
            this.textViewAbout?.setOnClickListener {
                if (this.isLockedEvent()) return@setOnClickListener
                this.lockEvent()

                val i = Intent(this.getApplicationContext(), AboutHistoryActivity::class.java)
                this.changeActivity(i)
            }
        }

        // ユーザーIDまたはライセンスが未取得ならユーザー登録
        val id = this.app?.preferenceManager?.getUserId() ?: 0
        val lic = this.app?.preferenceManager?.getLicense()
        // A missing stored ID falls back to 0, so registration runs when either value is absent.
        // It also runs when app is null, because both lookups then yield 0 and null.
        if (id == 0 || lic == null) {
            this.createUser()
        }

        // アナリティクス
        run {
            // Sent once per view creation, not on each resume.
            this.app?.analyticsManager?.sendScreenName("トップ画面")
        }

        return view
    }

    override fun onResume(initializedParams: HashMap<String, Any>?) {
        super.onResume(initializedParams)

        // Refreshing on resume shows counts that changed while another screen was in front.
        this.refreshScreen()
    }

    override fun onResized() {
        super.onResized()
        // FitXY scales layoutResizeBase to fill the available area without keeping its aspect
        // ratio.
        this.getResizeManager().resize(YSResizeManager.ScaleType.FitXY, this.layoutResizeBase)
    }

    private fun createUser() {
        // The lock is taken for the whole request, so the menu buttons do nothing until the
        // callback releases it. Every return path below calls unlockEvent.
        this.lockEvent()

        this.httpManager.addConnection(this.getApplicationContext(), YSHttpConnection(UserCreateApiParam.newInstance())) { connection, _, _ ->
            val param = connection.getParamater() as? UserCreateApiParam ?: run {
                this.unlockEvent()
                return@addConnection
            }

            if (param.hasResponseError()){
                this.unlockEvent()
                return@addConnection
            }

            // The user record is expected under the "data" key of the response map; if the
            // response is not a map, or that key is absent, the callback only unlocks.
            val data = param.getResponseData() as? HashMap<String, Any?>
            val userData = data?.get("data") as? HashMap<String, Any?> ?: run {
                this.unlockEvent()
                return@addConnection
            }

            // IDs arrive as strings. For example, "42" stores 42, while a missing ID or "0" leaves
            // the stored value unchanged. The ID and license are saved independently, so one can
            // be stored without the other.
            val id = (userData["id"] as? String)?.toInt() ?: 0
            if (id != 0){
                this.app?.preferenceManager?.setUserId(id)
            }

            val lic = (userData["license"] as? String)
            if (lic != null) {
                this.app?.preferenceManager?.setLicense(lic)
            }

            this.unlockEvent()
        }
    }

    fun refreshScreen() {
        // For example, six stamps collected of all types gives "rnum06". Counts of 100 or more
        // produce three digits, such as "rnum100".
        this.imageViewAllCount?.let { imageView ->
            val name = "rnum" + String.format("%02d", SpotData.getGotStampCountWithStampType(SpotData.KStampType_All, this.app?.preferenceManager))
            val id = ResourceUtils.getDrawableIdByFileName(this.getApplicationContext(), name)
            imageView.setImageResource(id)
        }

        this.imageViewHistoryCount?.let { imageView ->
            val name = "rnum" + String.format("%02d", SpotData.getGotStampCountWithStampType(SpotData.KStampType_Normal, this.app?.preferenceManager))
            val id = ResourceUtils.getDrawableIdByFileName(this.getApplicationContext(), name)
            imageView.setImageResource(id)
        }

        this.imageViewTrainCount?.let { imageView ->
            val name = "rnum" + String.format("%02d", SpotData.getGotStampCountWithStampType(SpotData.KStampType_Train, this.app?.preferenceManager))
            val id = ResourceUtils.getDrawableIdByFileName(this.getApplicationContext(), name)
            imageView.setImageResource(id)
        }

        // Uses the remaining number of applications from SpotData, formatted the same way, such as
        // "top_oubocount03".
        this.imageViewOuboCount?.let { imageView ->
            val name = "top_oubocount" + String.format("%02d", SpotData.getRestOfApplyCount(this.app?.preferenceManager))
            val id = ResourceUtils.getDrawableIdByFileName(this.getApplicationContext(), name)
            imageView.setImageResource(id)
        }

        this.imageViewOuboCountDone?.let { imageView ->
            val name = "top_oubocount_done" + String.format("%02d", this.app?.preferenceManager?.getApplyCount() ?: 0)
            val id = ResourceUtils.getDrawableIdByFileName(this.getApplicationContext(), name)
            imageView.setImageResource(id)
        }
    }


    companion object {
        /**
         * The fragment takes no arguments, so TopActivity creates it through this factory.
         */
        fun newInstance(): TopFragment {
            return TopFragment()
        }
    }

    /**
     * A fixed identifier returned to the base fragment.
     */
    override fun getName(): String = "TopFragment"
}
