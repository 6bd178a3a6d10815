package lib.preset.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

import lib.preset.activity.YSActivity;
import lib.preset.resize.YSResizeManager;

/**
 * 　ダイアログ基底クラス
 *    YSDialog dialog = new SampleDialog();
 *    dialog.show(getSupportFragmentManager(), listener);
 * ・ダイアログを閉じる場合、DialogResult.CLOSE をSend
 * ・ダイアログを閉じない場合、DialogResult.NOT_CLOSE をSend
 * ・なお、ダイアログを閉じる以外で情報を返す場合、sendEvent()でmapに値をセットする
 *
 */
public abstract class YSDialog extends DialogFragment {
    /**
     * リスナー登録(※使用する派生ダイアログは設置必須)
     * プロパティ
     */

    private OnDialogListener mDialogEventListener;

    /**
     * ダイアログのビュー
     * プロパティ
     */
    private View mContentView;

    /**
     * 非同期処理用のハンドラ保持
     * プロパティ
     */
    private Handler mHandler;

    /**
     * ダイアログハンドル抑制
     * プロパティ
     */
    private static final String ARGS_KEY_IS_LOCKED = "Argment.Key.IsLocked";
    /**
     * The lock and shown flags live in the arguments Bundle, so they are saved and restored with
     * the fragment. The listener is not, so after recreation events are dropped until show() sets
     * it again.
     */
    private static final String ARGS_KEY_IS_SHOWN = "Argment.Key.IsShown";

    /**
     * ダイアログ名を取得する関数（派生先で実装）
     * ・ダイアログ名：Fragmentタグ
     */
    abstract protected String getDialogName();
    /**
     * ダイアログを外部タッチで閉じれるか（派生先でoverride可能）
     * ・初期値　true
     *Return true when allow to touch out of dialog
     */
    protected boolean isPermitTouchOutside() {
        return true;
    }

    /**
     * Androidのバックボタンでダイアログを閉じれるか（派生先でoverride可能）
     * ・初期値　true
     *　Return true when allow to back by Android key
     */
    protected boolean isPermitCancel() {
        return true;
    }

    /**
     * ビューを生成する（派生先でoverride実装推奨）
     * @param dialog - ダイアログ情報
     * @param inflater - インフレーター
     */
    protected View onCreateView(Dialog dialog, LayoutInflater inflater) {
        return null;
    }

    /**
     * コンストラクター
     */
    public YSDialog(){
        // Arguments must be set here, before the fragment is added, because the flag accessors
        // below assume getArguments() is non-null.
        this.setArguments(new Bundle());
        this.getArguments().putBoolean(ARGS_KEY_IS_LOCKED, false);
        this.getArguments().putBoolean(ARGS_KEY_IS_SHOWN, false);
    }

    /**
     * 作成
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.getActivity());

        // The window feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent window background lets the content view's own shape and margins show
        // through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setCancelable on the fragment governs the back key, while the dialog's flag governs
        // touches outside it.
        this.setCancelable(this.isPermitCancel());
        dialog.setCanceledOnTouchOutside(this.isPermitTouchOutside());

        LayoutInflater inflater = (LayoutInflater)(this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mContentView = this.onCreateView(dialog, inflater);

        dialog.setContentView(mContentView);

        return dialog;
    }


    /**
     * キャンセル時
     * @param dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Sent on back key or outside touch only. close() and dismiss() do not send CANCEL.
        this.sendEvent(DialogResult.CANCEL);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // However the dialog went away, it may be shown again.
        getArguments().putBoolean(ARGS_KEY_IS_SHOWN, false);
    }

    /**
     * アタッチ時、メインスレッドのハンドラを生成する。
     * @param activity
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The handler is kept while attached and dropped in onDetach, so a reattach creates a new
        // one.
        if (mHandler == null) {
            mHandler = new Handler(activity.getMainLooper());
        }
    }

    /**
     * DialogFragmentとActivityとの関連付けが解除される。
     */
    @Override
    public void onDetach() {
        // A detached dialog holds no listener or view, so later sendEvent calls do nothing.
        mHandler = null;
        mContentView = null;
        mDialogEventListener = null;

        super.onDetach();
    }

    /**
     * ダイアログが出力されたか判定
     * @param manager
     * @return
     */
    public final boolean isShowing(FragmentManager manager){
        // The flag covers the gap between commitAllowingStateLoss and the transaction actually
        // running, when the tag is not yet findable. Without it, two quick calls would add the
        // dialog twice.
        return (manager.findFragmentByTag(getDialogName()) != null) || (getArguments().getBoolean(ARGS_KEY_IS_SHOWN));
    }

    /**
     * ダイアログ表示
     * @param manager   this.getSupportFragmentManager();
     * @param listener  イベント発生時の受信オブジェクト
     */
    public final void show(FragmentManager manager, OnDialogListener listener) {
        if (manager == null) return;
        if (this.isShowing(manager)){
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (transaction == null) return;
        // The listener is set before commit so events from the new dialog can reach it.
        mDialogEventListener = listener;
        getArguments().putBoolean(ARGS_KEY_IS_SHOWN, true);
        transaction.add(this, getDialogName());
        // Allows showing after state has been saved without throwing, but then the addition may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * ダイアログを閉じる
     * @param manager this.getSupportFragmentManager();
     */
    public final void close(FragmentManager manager) {
        if (manager == null) return;
        if (!isShowing(manager)){
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (transaction == null) return;
        transaction.remove(this);
        transaction.commitAllowingStateLoss();

        // Cleared right after committing; a cancel or dismiss() clears it in onDismiss.
        getArguments().putBoolean(ARGS_KEY_IS_SHOWN, false);
    }

    /**
     * ApplicationContext取得
     * Return ApplicationContext (Return NULL when not attached)
     */
    protected final Context getApplicationContext() {
        if (getActivity() == null)
            return null;
        return getActivity().getApplicationContext();
    }

    /**
     * メインスレッドのハンドラ取得
     * Return event handler
    */
    protected final Handler getMainHandler() {
        return mHandler;
    }

    /**
     * ダイアログのビュー取得
     *Return content view
    */
    protected final View getContentView(){
        return mContentView;
    }

    /**
     * リサイズインタフェース取得
     *Returns a YSResizeManager instance(Return NULL when can not get)
    */
    protected YSResizeManager getResizeManager(){
        FragmentActivity activity = this.getActivity();
        if(!(activity instanceof YSActivity)) return null;
        return ((YSActivity)activity).getResizeManager();
    }

    /**
     * マネージャでViewのリサイズ処理実行
     *param- type - スケールタイプ
     *param- resizeView - 調整対象ビュー
     */
    protected void resize(YSResizeManager.ScaleType type, View resizeView){
        FragmentActivity activity = this.getActivity();
        if(!(activity instanceof YSActivity)) return;
        ((YSActivity)activity).resize(type, resizeView);
    }
    protected void resize(YSResizeManager.ScaleType type, View baseView, View resizeView){
        FragmentActivity activity = this.getActivity();
        if(!(activity instanceof YSActivity)) return;
        ((YSActivity)activity).resize(type, baseView, resizeView);
    }

    /**
     * Get color
     * @param id
     * @return
     */
    protected final int getColorWithResId(int id) {
        // Requires the fragment to be attached, since getApplicationContext() returns null
        // otherwise.
        return this.getResources().getColor(id, this.getApplicationContext().getTheme());
    }

    /**
     * イベントリスナーを取得
     * @return 成功：OnDialogListener sender　失敗：null
     */
    protected final OnDialogListener getDialogListener() {
        return mDialogEventListener;
    }

    /**
     * ロック判定
     * @return
     */
    protected final boolean isLockedEvent() {
        // Once locked, the dialog stays locked until unlockEvent(), and the lock survives
        // recreation through the arguments.
        return this.getArguments().getBoolean(ARGS_KEY_IS_LOCKED, false);
    }

    /**
     * ダイアログロック
     */
    protected final void lockEvent() {
        this.getArguments().putBoolean(ARGS_KEY_IS_LOCKED, true);
    }

    /**
     * ダイアログロック解除
     */
    public final void unlockEvent() {
        this.getArguments().putBoolean(ARGS_KEY_IS_LOCKED, false);
    }


    /**
     * イベントを送信
     * @param result DialogResult
     */
    protected void sendEvent(DialogResult result) {
        this.sendEvent(result, YSDialogDefine.EVENTCODE_CLOSE, null);
    }

    /**
     * イベントを送信
     * @param result DialogResult
     * @param data Object Data
     */
    protected void sendEvent(DialogResult result, Object data) {
        this.sendEvent(result, YSDialogDefine.EVENTCODE_CLOSE, data);
    }

    /**
     * イベントを送信
     * @param result DialogResult
     * @param code  Event Code
     * @param data Object Data
     */
    protected void sendEvent(DialogResult result, int code, Object data) {
        // Called synchronously on the caller's thread. Without a listener the event is dropped.
        if (mDialogEventListener == null) {
            return;
        }
        HashMap<String, Object> sendMap = new HashMap<String, Object>();
        sendMap.put(YSDialogDefine.EVENT_CODE , code);
        sendMap.put(YSDialogDefine.DATA, data);
        mDialogEventListener.event(this, result, sendMap);
    }
}
