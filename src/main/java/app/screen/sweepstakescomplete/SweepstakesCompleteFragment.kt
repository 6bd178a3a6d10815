/*
 * Shows the completion layout, reports a screen name to analytics, and on a tap of the back text
 * sets result code 10 and finishes the hosting activity. layoutResizeBase is assigned in
 * onCreateView and scaled later in onResized.
 */
package app.screen.sweepstakescomplete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import common.fragment.RootFragment
import lib.preset.resize.YSResizeManager

class SweepstakesCompleteFragment : RootFragment() {
    private var textViewBack: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflated without a parent, so the root's layout parameters from XML are not applied
        // against a container.
        val rootView = inflater.inflate(R.layout.fragment_sweepstakescomplete, null)

        layoutResizeBase = rootView.findViewById(R.id.layoutResizeBase)

        textViewBack = rootView.findViewById(R.id.textViewBack)
        textViewBack?.setOnClickListener {
            if (isLockedEvent) return@setOnClickListener
            lockEvent()

            // SweepstakesConfirmActivity reacts to this same code by setting it on itself and
            // finishing too.
            activity?.setResult(10)
            activity?.finish()
        }

        app?.analyticsManager?.sendScreenName("懸賞応募完了画面")

        return rootView
    }

    override fun onResized() {
        super.onResized()

        resizeManager.resize(YSResizeManager.ScaleType.FitXY, layoutResizeBase)
    }

    override fun getName(): String? {
        return "SweepstakesCompleteFragment"
    }

    companion object {

        fun newInstance(): SweepstakesCompleteFragment {
            return SweepstakesCompleteFragment()
        }
    }
}
