/*
 * Base fragment for screens. Its lifecycle overrides only pass through to YSFragment, a shared
 * back-click listener guards against repeated taps, and an HTTP manager is created lazily. The
 * back listener checks isLockedEvent, then locks events and calls clickedBack, so taps that arrive
 * while locked are ignored. The app accessor yields null when the fragment has no activity or the
 * application is not an App.
 */
package common.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.application.App
import lib.http.YSHttpConnectManager
import lib.preset.fragment.YSFragment

/**
 * 共通フラグメント.
 * このフラグメントを継承して各画面を作成すること.
 */
abstract class RootFragment : YSFragment() {


    /** 共通ベースレイアウト. */
    protected var layoutResizeBase: ViewGroup? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume(initializedParams: HashMap<String, Any>?) {
        super.onResume(initializedParams)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    // ==========================================================================
    // region common event method
    // ==========================================================================


    /** 戻るボタンをクリックしたとき. */
    protected val onClickedBack = View.OnClickListener {
        if( this.isLockedEvent ) return@OnClickListener
        this.lockEvent()
        this.clickedBack()
    }



    // endregion



    // ==========================================================================
    // region common method
    // ==========================================================================


    protected val app: App?
        get() = activity?.application as? App


    /** Http 通信管理クラス. */
    private var mHttpConnectionManager: YSHttpConnectManager? = null

    /** Http 通信管理クラス. */
    protected val httpManager: YSHttpConnectManager
        get() {
            // The manager is created on the first read and reused after that for this fragment
            // instance. The non-null assertion below holds because the field has just been set.
            if( mHttpConnectionManager == null ) {
                mHttpConnectionManager = YSHttpConnectManager()
            }
            return mHttpConnectionManager!!
        }

    // endregion


}
