/*
 * Shows the present screen from fragment_present: a scroll view that holds one tall image, plus
 * two back controls. onCreateView stores the views, wires both back controls to the same locked
 * handler and reports the screen name. onResized scales the base layout, and after the scroll view
 * is laid out it sizes the image from the scroll view's width.
 */
package app.screen.aboutapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView

import common.fragment.RootFragment

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.resize.YSResizeManager

// プレゼント
class PresentFragment : RootFragment() {

    //==============================================================================================
    // static
    //==============================================================================================
    companion object {
        fun newInstance(): PresentFragment {
            return PresentFragment()
        }
    }

    //==============================================================================================
    // UIオブジェクト
    //==============================================================================================
    private var scrollView: ScrollView? = null
        set(value) { field = value }
        get() { return field }
    private var imageView: View? = null
        set(value) { field = value }
        get() { return field }
    private var textViewBack: View? = null
    private var viewBack: View? = null

    //==============================================================================================
    // ライフサイクル
    //==============================================================================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_present, null)
        layoutResizeBase = view.findViewById<ViewGroup>(R.id.layoutResizeBase)

        this.scrollView = view.findViewById(R.id.scrollView)
        this.imageView = view.findViewById(R.id.imageView)
        this.textViewBack = view.findViewById(R.id.textViewBack)
        this.viewBack = view.findViewById(R.id.viewBack)

        // Either back control ignores taps while the event lock is held, and takes the lock before
        // clickedBack, so one tap on either control blocks both until the lock is released.
        this.textViewBack?.setOnClickListener {
            if (isLockedEvent()) return@setOnClickListener
            lockEvent()
            clickedBack()
        }
        this.viewBack?.setOnClickListener {
            if (isLockedEvent()) return@setOnClickListener
            lockEvent()
            clickedBack()
        }

        // Google Analyticsにスクリーン名を送信
        app?.analyticsManager?.sendScreenName("プレゼント確認画面")

        // fragmentを返却
        return view
    }

    override fun onResized() {
        super.onResized()

        // レイアウトのリサイズ
        resizeManager.resize(YSResizeManager.ScaleType.FitXY, layoutResizeBase)
        // The scroll view's width is known only after layout, so the image is sized in a
        // global-layout callback and not at once.
        scrollView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (scrollView != null) {
                    // The listener removes itself on its first callback, so each onResized call
                    // sizes the image one time.
                    scrollView!!.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
                val params = imageView?.layoutParams
                // If the scroll view is missing, the width is 0, so the image gets zero size.
                val scrollViewWidth = scrollView?.width ?: 0
                params?.width = scrollViewWidth
                // The height keeps a fixed 3333:568 ratio to the width and is truncated. For
                // example, a 1080-pixel-wide scroll view gives 1080 × 3333 / 568 = 6337.39, so the
                // image becomes 1080 × 6337.
                params?.height = (scrollViewWidth * 3333.0 / 568.0).toInt()
                // Assigning the params back is what makes the view apply the new size.
                imageView?.layoutParams = params
            }
        })
    }

    override fun getName(): String {
        return "PresentFragment"
    }
}
