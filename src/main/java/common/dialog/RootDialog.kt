package common.dialog

import app.application.App
import lib.preset.dialog.YSDialog

/**
 * 共通ダイアログ.
 * このダイアログを継承して各ダイアログを作成すること.
 */
abstract class RootDialog : YSDialog() {


    /** キャンセルで閉じられるか？ */
    override fun isPermitCancel(): Boolean { return true }

    /** 画面の外をタッチして閉じられるか？ */
    override fun isPermitTouchOutside(): Boolean { return true }


    // common method


    protected val app: App?
        get() = activity?.application as? App

}
