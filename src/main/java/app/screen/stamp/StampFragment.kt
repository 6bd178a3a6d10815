/*
 * Shows a paged list of stamp spots in a ViewPager, with five page-indicator views, a back button
 * and an apply button that opens a sweepstakes dialog. Tapping a spot cell opens a detail dialog,
 * and the dialog's result can launch a maps directions URL, the QR reader or the sweepstakes and
 * present screens. Every click path follows the same order: return if the shared event lock is
 * held, take the lock, act, and release it in the dialog callback unless another activity is being
 * started. onResume reloads the stamp data into the adapter and recomputes whether the apply
 * button is enabled.
 */
package app.screen.stamp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import app.data.SpotData
import app.screen.aboutapp.PresentActivity
import app.screen.instaPhotos.StampPagerAdapter
import app.screen.instaPhotos.StampPagerAdapterListener
import app.screen.map.MapDetailDialog
import app.screen.map.MapDetailDialogWithQr
import app.screen.qrreader.QrReaderActivity
import app.screen.sweepstakes.SweepstakesActivity

import common.fragment.RootFragment

import java.util.HashMap
import java.util.Locale

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.dialog.YSDialogDefine
import lib.preset.intent.YSIntentUtils
import lib.preset.resize.YSResizeManager

/**
 * Implements ViewPager.OnPageChangeListener only to track the selected page for the indicators. Of
 * its three callbacks, only onPageSelected does any work.
 */
class StampFragment: RootFragment(), ViewPager.OnPageChangeListener
{

    companion object {

        /**
         * Takes no arguments, so each call returns a fresh fragment with no bundle or preset
         * state.
         */
        fun newInstance(): StampFragment {
            return StampFragment()
        }
    }

    private var viewPager: ViewPager? = null
    private var textViewBack: View? = null
    private var textViewComp: View? = null
    // These are the five page-indicator views. refreshScreen marks the one matching
    // mCurrentPageIndex as selected and clears the other four.
    private var imagePage01: View? = null
    private var imagePage02: View? = null
    private var imagePage03: View? = null
    private var imagePage04: View? = null
    private var imagePage05: View? = null
    // This is the nested list built by SpotData.stampList(). It is passed to the adapter when the
    // adapter is built and reloaded on every onResume. How the inner lists are grouped is decided
    // by stampList and the adapter.
    private var mSpotDatas: MutableList<MutableList<SpotData>>? = null
    // This is the zero-based index of the page that is showing. Only onCreateView (reset to 0) and
    // onPageSelected write it.
    private var mCurrentPageIndex: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // resolved against the container. The view is returned at the end for the host to attach.
        val view = inflater.inflate(R.layout.fragment_stamp, null)

        // Stored on the base class so onResized can scale this layout with FitXY.
        super.layoutResizeBase = view.findViewById(R.id.layoutResizeBase)

        this.textViewBack = view.findViewById(R.id.textViewBack)
        this.textViewComp = view.findViewById(R.id.textViewComp)
        this.viewPager = view.findViewById(R.id.viewPager)
        // Registering before the adapter exists is allowed. It lets page swipes update
        // mCurrentPageIndex and the indicators.
        this.viewPager?.addOnPageChangeListener(this)
        this.imagePage01 = view.findViewById(R.id.imagePage01)
        this.imagePage02 = view.findViewById(R.id.imagePage02)
        this.imagePage03 = view.findViewById(R.id.imagePage03)
        this.imagePage04 = view.findViewById(R.id.imagePage04)
        this.imagePage05 = view.findViewById(R.id.imagePage05)
        // The pager does not report the initial page through onPageSelected, so the index is set
        // to 0 here and refreshScreen marks the first indicator selected right away.
        this.mCurrentPageIndex = 0
        this.refreshScreen()

        // The back handler checks and takes the event lock so that rapid double taps run
        // clickedBack only once.
        this.textViewBack?.setOnClickListener {
            if (this.isLockedEvent) return@setOnClickListener
            this.lockEvent()

            this.clickedBack()
        }

        // The apply button opens SweepstakesDialog under the same lock. Its callback closes the
        // dialog first and then routes on the returned event code.
        textViewComp?.setOnClickListener {
            if (this.isLockedEvent) return@setOnClickListener
            this.lockEvent()

            this.showDialog(SweepstakesDialog.newInstance()) { dialog, _, resultMap ->
                this@StampFragment.closeDialog(dialog)

                // Here resultMap may be null. A null map, or a map without EVENT_CODE, skips the
                // routing and ends at the unlock below.
                resultMap?.let {
                    if (it.containsKey(YSDialogDefine.EVENT_CODE)) {

                        // The stored value is turned into a string and then parsed, so it works
                        // whether the dialog put an Int or a digit string under EVENT_CODE.
                        val eventCode: Int = it[YSDialogDefine.EVENT_CODE].toString().toInt()
                        // Code 1 starts PresentActivity but does not return, so it still reaches
                        // the unlock below.
                        if (eventCode == 1) {
                            val intent = Intent(this@StampFragment.applicationContext, PresentActivity::class.java)
                            this@StampFragment.changeActivity(intent)
                        }
                        // Code 2 starts SweepstakesActivity and returns before the unlock, so the
                        // lock stays held while the screen changes.
                        if (eventCode == 2) {
                            val intent = Intent(this@StampFragment.applicationContext, SweepstakesActivity::class.java)
                            this@StampFragment.changeActivity(intent)
                            return@showDialog
                        }
                    }
                }
                // This runs on every path that did not return early: a null map, a missing code,
                // code 1, or any other code.
                this@StampFragment.unlockEvent()
            }
        }

        // The data must be loaded here, before the adapter is built on the next line, because the
        // adapter receives this list.
        this.mSpotDatas = SpotData.stampList()

        // The adapter receives the context, the resize manager, the stamp data, the pager itself
        // and a listener. Cell taps come back to this fragment through onClickedCell.
        this.viewPager?.adapter = StampPagerAdapter(this.applicationContext, this.getResizeManager(), this.mSpotDatas, this.viewPager,
                object: StampPagerAdapterListener
                {
                    // This handler takes the lock before opening a dialog. It picks the dialog by
                    // spotId: the QR variant for the IDs 61, 64 and 67, and the plain detail
                    // dialog for every other spot.
                    override fun onClickedCell(data: SpotData)
                    {
                        if (this@StampFragment.isLockedEvent) return
                        this@StampFragment.lockEvent()
                        // MapDetailDialogWithQr receives only the spotId, while the else branch
                        // passes the whole SpotData to MapDetailDialog.
                        if(data.spotId == 61 || data.spotId == 64 || data.spotId == 67){
                            val detailDialog = MapDetailDialogWithQr.newInstance(data.spotId)
                            this@StampFragment.showDialog(detailDialog) { dialog, _, resultMap ->
                                this@StampFragment.closeDialog(dialog)

                                // A missing event code counts as 0
                                var eventCode: Int? = 0
                                if (resultMap.containsKey(YSDialogDefine.EVENT_CODE)) {
                                    // The safe cast gives null when the stored value is not an
                                    // Int. The let block below is then skipped and the lock is
                                    // released.
                                    eventCode = resultMap.get(YSDialogDefine.EVENT_CODE) as? Int
                                }
                                eventCode?.let {
                                    // Code 1 opens a directions URL in the browser app. The listed
                                    // spot IDs use fixed coordinates written into the URL, and any
                                    // other spot builds the URL from its own latitude and
                                    // longitude.
                                    if (it == 1) {
                                        if (data.spotId == 1) {
                                            // For the IDs in this chain, the hard-coded
                                            // coordinates replace data.latitude and
                                            // data.longitude. Changing a spot's SpotData
                                            // coordinates has no effect on its URL while it
                                            // appears in this list.
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.49650334344784,136.71764839312246&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 9) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.51546423986444,135.70318912076084&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 13) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.56997359313265,135.5966136100362&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 17) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.6884772973865,135.83985882302153&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 34) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=35.02810492594143,135.71381751127151&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 41) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.21138318457527,135.58114171300403&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 43) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.18443595994354,135.18907903241185&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 52) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.734733231693966,135.33509643588195&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 54) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=35.275417067264215,136.25253875544968&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 56) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.22946383879658,135.17046176631993&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 57) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.83821597349029,134.69255568995698&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 58) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.83706777218032,134.6905894805143&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 59) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.65049527034808,134.99206137611466&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 62) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=35.01679164375228,135.70886425598383&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 10) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.61260615305021,135.4913591198141&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 31) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=35.02851537825268,135.73565483093245&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 74) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.63142288014712,135.03284515224973&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        } else{
                                            // Used for every spot without a fixed entry. %f prints
                                            // six decimal places with a dot in any locale. For
                                            // example, 34.5 becomes "34.500000".
                                            val googleMapQuery = String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f&dirflg=w", data.latitude, data.longitude)
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }
                                        // The return skips the unlock, so the lock stays held
                                        // while the browser activity is launched.
                                        return@showDialog
                                    }else if(it == 2){
                                        val intent = Intent(this@StampFragment.applicationContext, QrReaderActivity::class.java)
                                        this@StampFragment.changeActivity(intent)
                                        return@showDialog
                                    }

                                }
                                // Reached when the code is 0, when the value is not an Int (null),
                                // or when the code is anything other than 1 or 2. In each case the
                                // lock is released so the list accepts taps again.
                                this@StampFragment.unlockEvent()
                            }
                        }
                        else{
                            // MapDetailDialog receives the full SpotData, and its callback routes
                            // the result the same way as the QR branch, except for code 2.
                            val detailDialog = MapDetailDialog.newInstance(data)
                            this@StampFragment.showDialog(detailDialog) { dialog, _, resultMap ->
                                this@StampFragment.closeDialog(dialog)

                                // A missing event code counts as 0
                                var eventCode: Int? = 0
                                if (resultMap.containsKey(YSDialogDefine.EVENT_CODE)) {
                                    eventCode = resultMap.get(YSDialogDefine.EVENT_CODE) as? Int
                                }
                                eventCode?.let {
                                    // Only code 1 is handled in this branch. Code 2, or any other
                                    // value, falls through to the unlock below.
                                    if (it == 1) {
                                        // This repeats the fixed-coordinate list from the QR
                                        // branch entry for entry. An edit to one chain has to be
                                        // copied to the other, or the two dialogs will send the
                                        // same spot to different places.
                                        if (data.spotId == 1) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.49650334344784,136.71764839312246&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 9) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.51546423986444,135.70318912076084&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 13) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.56997359313265,135.5966136100362&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 17) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.6884772973865,135.83985882302153&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 34) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=35.02810492594143,135.71381751127151&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 41) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.21138318457527,135.58114171300403&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 43) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.18443595994354,135.18907903241185&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 52) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.734733231693966,135.33509643588195&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 54) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=35.275417067264215,136.25253875544968&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 56) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.22946383879658,135.17046176631993&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 57) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.83821597349029,134.69255568995698&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 58) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.83706777218032,134.6905894805143&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 59) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.65049527034808,134.99206137611466&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 62) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=35.01679164375228,135.70886425598383&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 10) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.61260615305021,135.4913591198141&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 31) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=35.02851537825268,135.73565483093245&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else if (data.spotId == 74) {
                                            val googleMapQuery = "http://maps.google.com/maps?daddr=34.63142288014712,135.03284515224973&dirflg=w"
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }else {
                                            // Like the QR branch fallback, this formats with
                                            // Locale.US, so the decimal separator is always a dot
                                            // whatever the device locale.
                                            val googleMapQuery = String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f&dirflg=w", data.latitude, data.longitude)
                                            this@StampFragment.changeActivity(YSIntentUtils.getBrowserAppIntent(googleMapQuery))
                                        }
                                        // The return keeps the lock held while the browser
                                        // activity is launched, as in the QR branch.
                                        return@showDialog
                                    }

                                }
                                // Reached for code 0, a non-Int value, or any code other than 1,
                                // so the lock is released.
                                this@StampFragment.unlockEvent()
                            }
                        }
                    }
                })

        // 画面遷移: アナリティクス送信
        app?.analyticsManager?.sendScreenName("スタンプリスト画面")

        // This is the view inflated above, now with its listeners and adapter attached.
        return view
    }

    // Runs when the base class reports a resize. The base layout is scaled first, and then the
    // adapter gets the same resize manager so that its cells are scaled too.
    override fun onResized()
    {
        super.onResized()

        // FitXY is applied to the layoutResizeBase that was set in onCreateView. If that view was
        // not found, what happens depends on the resize manager.
        getResizeManager().resize(YSResizeManager.ScaleType.FitXY, this.layoutResizeBase)

        (this.viewPager?.adapter as? StampPagerAdapter)?.resize(this.getResizeManager())
    }

    // This is the base class's resume hook and takes initializedParams. The params are only passed
    // on to super and are not read here.
    override fun onResume(initializedParams: HashMap<String, Any>?)
    {
        super.onResume(initializedParams)

        textViewComp?.let {
            // The apply button is enabled only when SpotData.isEnableApplyButton returns true for
            // the current preference manager. This is checked again on every resume, so the state
            // follows progress made on other screens.
            it.isEnabled = SpotData.isEnableApplyButton(app?.preferenceManager)
        }

        // The stamp list is reloaded on each resume so the pager shows current stamp state. The
        // safe call on the adapter skips refreshData, and the evaluation of its argument, when no
        // StampPagerAdapter is set.
        this.mSpotDatas = SpotData.stampList()
        (this.viewPager?.adapter as? StampPagerAdapter)?.refreshData(this.mSpotDatas!!)

        this.textViewComp?.let {
            // This reads the isEnabled value set a few lines above, so the enable step must stay
            // before this one. A disabled button is drawn at 0.3 alpha and an enabled one at full
            // opacity.
            it.alpha = if (it.isEnabled) 1.0f else 0.3f
        }
    }

    // The ViewPager calls this for each new page after a swipe or a programmatic change. The index
    // is stored and the indicators are redrawn.
    override fun onPageSelected(position: Int)
    {
        this.mCurrentPageIndex = position

        this.refreshScreen()
    }

    // Each indicator is selected only when its fixed index matches mCurrentPageIndex. For example,
    // index 2 selects imagePage03 and clears the others. An index of 5 or higher would leave all
    // five cleared.
    private fun refreshScreen()
    {
        this.imagePage01?.setSelected(this.mCurrentPageIndex == 0)
        this.imagePage02?.setSelected(this.mCurrentPageIndex == 1)
        this.imagePage03?.setSelected(this.mCurrentPageIndex == 2)
        this.imagePage04?.setSelected(this.mCurrentPageIndex == 3)
        this.imagePage05?.setSelected(this.mCurrentPageIndex == 4)
    }

    // Returns a fixed name for this fragment that does not change with its state.
    override fun getName(): String = "StampFragment"

    // Left empty because the listener interface requires this callback and scroll state is not
    // used here.
    override fun onPageScrollStateChanged(state: Int)
    {

    }

    // Left empty because scroll offsets do not affect the indicators, which change only on
    // onPageSelected.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    {
    }
}
