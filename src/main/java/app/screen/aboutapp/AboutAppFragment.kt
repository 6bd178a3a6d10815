/*
 * Builds the about-app screen from the fragment_aboutapp layout and keeps references to its scroll
 * view, content block and back label. onCreateView inflates the layout, hands the resize root to
 * the base class, wires the back label and reports the screen name to analytics. Later, onResized
 * scales those views through the shared resize manager, so the references must be assigned first.
 */
package app.screen.aboutapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import common.fragment.RootFragment

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.resize.YSResizeManager

// アプリについて
class AboutAppFragment : RootFragment() {

    //==============================================================================================
    // static
    //==============================================================================================
    companion object {
        /**
         * Factory used by AboutAppActivity; the fragment takes no arguments.
         */
        fun newInstance(): AboutAppFragment {
            return AboutAppFragment()
        }
    }

    //==============================================================================================
    // UIオブジェクト
    //==============================================================================================
    private var scrollView: View? = null
    private var layoutContents: View? = null
    private var textViewBack: View? = null

    //==============================================================================================
    // ライフサイクル
    //==============================================================================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_aboutapp, null)
        // onResized passes this root to the resize manager, so it is assigned right after
        // inflation.
        layoutResizeBase = view.findViewById<ViewGroup>(R.id.layoutResizeBase)

        this.scrollView = view?.findViewById(R.id.scrollView)
        this.layoutContents = view?.findViewById(R.id.layoutContents)

        this.textViewBack = view?.findViewById(R.id.textViewBack)
        this.textViewBack?.setOnClickListener {
            // Taps are dropped while the base class holds the event lock; an accepted tap takes
            // the lock before calling clickedBack, which blocks repeat taps until the lock is
            // released.
            if (isLockedEvent()) return@setOnClickListener
            lockEvent()
            clickedBack()
        }

        // Google Analyticsにスクリーン名を送信
        app?.analyticsManager?.sendScreenName("アプリについて画面")

        // fragmentを返却
        return view
    }

    override fun onResized() {
        super.onResized()

        // レイアウトのリサイズ
        resizeManager.resize(YSResizeManager.ScaleType.FitXY, layoutResizeBase)
        // The base is scaled on both axes, while the content block is scaled by width only,
        // relative to the scroll view.
        resizeManager.resize(YSResizeManager.ScaleType.FitX, layoutContents, scrollView)
    }

    override fun getName(): String {
        return "AboutAppFragment"
    }
}
