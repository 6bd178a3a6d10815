/*
 * Shows a swipeable how-to-use guide with a five-dot page indicator and a back button.
 * onCreateView inflates the layout, routes the back click through the base class event lock,
 * registers the fragment as the pager's page-change listener, and fills the pager from
 * HowToUseData. Selecting a page stores its index in mCurrentPageIndex and calls refreshScreen,
 * which marks only the matching indicator view as selected. onResized rescales the base layout and
 * then asks the pager adapter to rescale its pages.
 */
package app.screen.howtouse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.data.HowToUseData
import app.screen.instaPhotos.HowToUsePagerAdapter

import common.fragment.RootFragment

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.resize.YSResizeManager

@Suppress("SpellCheckingInspection", "unused", "UNUSED_PARAMETER")
class HowToUseFragment : RootFragment() ,ViewPager.OnPageChangeListener {

    companion object {
        fun newInstance(): HowToUseFragment {
            return HowToUseFragment()
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Variable
    //////////////////////////////////////////////////////////////////////////
    private var viewPager : ViewPager? = null

    /**
     * Page indicator views, one per guide page: index 0 maps to imagePage01 and index 4 maps to
     * imagePage05.
     */
    private var imagePage01 : View? = null
    private var imagePage02 : View? = null
    private var imagePage03 : View? = null
    private var imagePage04 : View? = null
    private var imagePage05 : View? = null

    private var textViewBack : View? = null


    //////////////////////////////////////////////////////////////////////////
    // Override Method
    //////////////////////////////////////////////////////////////////////////
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_howtouse, null)
        layoutResizeBase = view.findViewById(R.id.layoutResizeBase)
        this.textViewBack = view.findViewById(R.id.textViewBack)

        // The lock check drops repeated taps while an earlier event is still in progress; this
        // listener takes the lock and does not release it itself.
        this.textViewBack?.setOnClickListener {

            if( isLockedEvent() ) {
                return@setOnClickListener
            }
            lockEvent()

            clickedBack()
        }

        this.viewPager = view.findViewById(R.id.viewPager)
        this.viewPager?.addOnPageChangeListener(this)

        this.imagePage01 = view.findViewById(R.id.imagePage01)
        this.imagePage02 = view.findViewById(R.id.imagePage02)
        this.imagePage03 = view.findViewById(R.id.imagePage03)
        this.imagePage04 = view.findViewById(R.id.imagePage04)
        this.imagePage05 = view.findViewById(R.id.imagePage05)

        // The index is reset and the indicator refreshed before the adapter is attached, so the
        // first dot already shows as selected when the pager appears.
        mCurrentPageIndex = 0
        refreshScreen()

        // The adapter receives a mutable copy of the guide data, the pager itself and the resize
        // manager it uses for scaling.
        viewPager?.adapter = HowToUsePagerAdapter(this.applicationContext, this.resizeManager, HowToUseData.list().toMutableList(), this.viewPager)

        app?.analyticsManager?.sendScreenName("使い方画面")

        return view
    }

    /**
     * Scales the root layout with FitXY, then passes the same resize manager to the adapter; the
     * type check skips that second step when no adapter, or a different kind, is attached.
     */
    override fun onResized() {
        super.onResized()
        resizeManager.resize(YSResizeManager.ScaleType.FitXY, layoutResizeBase)
        val adapter: PagerAdapter? = viewPager?.adapter
        if( adapter is HowToUsePagerAdapter ) {
            adapter.resize(this.resizeManager)
        }
    }

    override fun getName(): String {
        return "HowToUseFragment"
    }

    //////////////////////////////////////////////////////////////////////////
    // ViewPager Method
    //////////////////////////////////////////////////////////////////////////
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Index of the page being shown; only onCreateView (reset to 0) and onPageSelected write it.
     */
    private var mCurrentPageIndex = 0
    override fun onPageSelected(position: Int) {
        mCurrentPageIndex = position
        refreshScreen()
    }


    //////////////////////////////////////////////////////////////////////////
    // Private Method
    //////////////////////////////////////////////////////////////////////////
    private fun refreshScreen() {
        // Each dot is selected only when its index matches, so position 2 selects imagePage03 and
        // clears the other four; an index above 4 leaves all five cleared.
        imagePage01?.isSelected = (mCurrentPageIndex == 0)
        imagePage02?.isSelected = (mCurrentPageIndex == 1)
        imagePage03?.isSelected = (mCurrentPageIndex == 2)
        imagePage04?.isSelected = (mCurrentPageIndex == 3)
        imagePage05?.isSelected = (mCurrentPageIndex == 4)
    }

}
