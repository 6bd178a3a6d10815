/*
 * Provides a modal loading view built from the lib_loading_dialog layout that neither back press
 * nor an outside touch can close, so the caller must call close(). Because its tag is fixed,
 * show() skips a second instance while one is registered.
 */
package lib.preset.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import jp.ne.telriro.greenplannning.rekishikaidostamp.R;

/**
 * ・処理待ち用のロードダイアログ
 * YSLoadingDialog dialog = YSLoadingDialog.newInstance();
 * dialog.show(getSupportFragmentManager(), listener);  ※ダイアログの利用方法
 * ・ダイアログを閉じる場合、close() する
 * ・キャンセル、外部タッチでは閉じない
 */
public class YSLoadingDialog extends YSDialog {
    /**
     * ファクトリー
     * @return
     */
    public static YSLoadingDialog newInstance() {
        return new YSLoadingDialog();
    }

    /**
     * The superclass returns null, so without an inflater the content view stays null; with one,
     * the layout is inflated without a parent.
     */
    @Override
    protected View onCreateView(Dialog dialog, LayoutInflater inflater) {
        View mContentView = super.onCreateView(dialog, inflater);
        if (inflater != null) {
            mContentView = inflater.inflate(R.layout.lib_loading_dialog, null);
        }
        return mContentView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDialogName() {
        return "YSLoadingDialog";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isPermitTouchOutside() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isPermitCancel() {
        return false;
    }
}
