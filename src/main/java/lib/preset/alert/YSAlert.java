/*
 * Shows a one- or two-button AlertDialog as a DialogFragment and reports how it ended to an
 * OnAlertListener. A newInstance factory writes the name, button type, texts and cancel flag into
 * the arguments Bundle. Then show stores the listener and adds the fragment under its name as tag,
 * onCreateDialog builds the dialog from those arguments, and button clicks and cancellation go
 * through sendEvent. Lock and shown flags also live in the arguments, so they stay with the
 * instance between shows, while onDismiss and close clear the shown flag and onDetach drops the
 * listener.
 */
package lib.preset.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.util.HashMap;

public class YSAlert extends DialogFragment {

    // argument key define.
    private static final String ARGS_KEY_ALERT_NAME      = "Argment.Key.AlertName";
    private static final String ARGS_KEY_CANCELABLE      = "Argument.Key.Cancelable";
    private static final String ARGS_KEY_TYPE            = "Argument.Key.Type";
    private static final String ARGS_KEY_TITLE           = "Argument.Key.Title";
    private static final String ARGS_KEY_MESSAGE         = "Argument.Key.Message";
    private static final String ARGS_KEY_OK_BUTTON_TEXT  = "Argument.Key.OKButtonText";
    private static final String ARGS_KEY_NG_BUTTON_TEXT  = "Argument.Key.NgButtonText";
    private static final String ARGS_KEY_IS_LOCKED       = "Argment.Key.IsLocked";
    private static final String ARGS_KEY_IS_SHOWN        = "Argment.Key.IsShown";

    // alert use button type. ( OK or OK & NG )
    enum AlertType implements Serializable {
        OneButton,
        TwoButton
    }


    /**
     * Builds a one-button alert whose button reads "OK".
     */
    public static YSAlert newInstance(String alertName, String title, String message, boolean isCancelable){

        YSAlert newInstance = new YSAlert();
        // The constructor has already installed a Bundle holding the lock and shown flags, so this
        // test keeps them and only adds a Bundle if none is present.
        if(newInstance.getArguments() == null){
            newInstance.setArguments(new Bundle());
        }
        newInstance.getArguments().putString(ARGS_KEY_ALERT_NAME,         alertName);
        newInstance.getArguments().putSerializable(ARGS_KEY_TYPE,         AlertType.OneButton);
        newInstance.getArguments().putString(ARGS_KEY_TITLE,              title);
        newInstance.getArguments().putString(ARGS_KEY_MESSAGE,            message);
        newInstance.getArguments().putString(ARGS_KEY_OK_BUTTON_TEXT,     "OK");
        newInstance.getArguments().putBoolean(ARGS_KEY_CANCELABLE,        isCancelable);

        return newInstance;
    }

    /**
     * Builds a one-button alert with a caller-chosen button label.
     */
    public static YSAlert newInstance(String alertName, String title, String message, String okButtonText, boolean isCancelable){

        YSAlert newInstance = new YSAlert();
        if(newInstance.getArguments() == null){
            newInstance.setArguments(new Bundle());
        }
        newInstance.getArguments().putString(ARGS_KEY_ALERT_NAME,           alertName);
        newInstance.getArguments().putSerializable(ARGS_KEY_TYPE,           AlertType.OneButton);
        newInstance.getArguments().putString(ARGS_KEY_TITLE,                title);
        newInstance.getArguments().putString(ARGS_KEY_MESSAGE,              message);
        newInstance.getArguments().putString(ARGS_KEY_OK_BUTTON_TEXT,       okButtonText);
        newInstance.getArguments().putBoolean(ARGS_KEY_CANCELABLE,          isCancelable);

        return newInstance;
    }

    /**
     * Builds a two-button alert, where okButtonText labels the positive button and ngButtonText
     * the negative one.
     */
    public static YSAlert newInstance(String alertName, String title, String message, String okButtonText, String ngButtonText, boolean isCancelable){
        YSAlert newInstance = new YSAlert();
        if(newInstance.getArguments() == null){
            newInstance.setArguments(new Bundle());
        }
        newInstance.getArguments().putString(ARGS_KEY_ALERT_NAME,         alertName);
        newInstance.getArguments().putSerializable(ARGS_KEY_TYPE,         AlertType.TwoButton);
        newInstance.getArguments().putString(ARGS_KEY_TITLE,              title);
        newInstance.getArguments().putString(ARGS_KEY_MESSAGE,            message);
        newInstance.getArguments().putString(ARGS_KEY_OK_BUTTON_TEXT,     okButtonText);
        newInstance.getArguments().putString(ARGS_KEY_NG_BUTTON_TEXT,     ngButtonText);
        newInstance.getArguments().putBoolean(ARGS_KEY_CANCELABLE,        isCancelable);

        return newInstance;

    }

    /**
     * A public no-argument constructor lets the fragment framework recreate the alert. Its state
     * is kept in the arguments Bundle, which is restored with the fragment, and both flags start
     * false.
     */
    public YSAlert(){
        super();
        // setting initial value.
        setArguments(new Bundle());
        getArguments().putBoolean(ARGS_KEY_IS_LOCKED, false);
        getArguments().putBoolean(ARGS_KEY_IS_SHOWN, false);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState){
        // Every factory stores a type, but an instance made only with the constructor has none,
        // and switching on that null throws NullPointerException.
        final AlertType type = (AlertType)getArguments().getSerializable(ARGS_KEY_TYPE);
        final Dialog dialog;

        switch(type){
            case OneButton:
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getArguments().getString(ARGS_KEY_TITLE))
                        .setMessage(getArguments().getString(ARGS_KEY_MESSAGE))
                        .setPositiveButton(getArguments().getString(ARGS_KEY_OK_BUTTON_TEXT), new DialogInterface.OnClickListener() {
                            // This button neither checks nor sets the lock, so each click is
                            // passed to sendEvent.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                               sendEvent(AlertResult.POSITIVE);
                            }
                        })
                        .create();
                // The fragment's cancelable flag governs back-press cancelling, and reading it
                // back on the next line makes touches outside the dialog follow the same setting.
                setCancelable(getArguments().getBoolean(ARGS_KEY_CANCELABLE));
                dialog.setCanceledOnTouchOutside(isCancelable());

                break;
            case TwoButton:
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getArguments().getString(ARGS_KEY_TITLE))
                        .setMessage(getArguments().getString(ARGS_KEY_MESSAGE))
                        .setPositiveButton(getArguments().getString(ARGS_KEY_OK_BUTTON_TEXT), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The first click on either button sets the lock, and later clicks
                                // return here. Nothing in this class clears the lock on dismiss,
                                // so a reused two-button alert ignores clicks until unlockEvent is
                                // called.
                                if(isLockedEvent()){
                                    return;
                                }
                                lockEvent();
                                sendEvent(AlertResult.POSITIVE);
                            }
                        })
                        .setNegativeButton(getArguments().getString(ARGS_KEY_NG_BUTTON_TEXT), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if(isLockedEvent()){
                                    return;
                                }
                                lockEvent();
                                sendEvent(AlertResult.NEGATIVE);
                            }
                        })
                        .create();

                setCancelable(getArguments().getBoolean(ARGS_KEY_CANCELABLE));
                dialog.setCanceledOnTouchOutside(isCancelable());

                break;
            // Reached only for a type not handled above, in which case it falls back to a single
            // button labelled "OK".
            default:
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getArguments().getString(ARGS_KEY_TITLE))
                        .setMessage(getArguments().getString(ARGS_KEY_MESSAGE))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                sendEvent(AlertResult.POSITIVE);
                            }
                        })
                        .create();
                setCancelable(getArguments().getBoolean(ARGS_KEY_CANCELABLE));
                dialog.setCanceledOnTouchOutside(isCancelable());
                break;
        }

        return dialog;
    }

    /**
     * Called when the dialog is cancelled by a back press or an outside touch, when allowed.
     * CANCEL is sent without checking the lock.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        sendEvent(AlertResult.CANCEL);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // However the alert went away, it may be shown again.
        getArguments().putBoolean(ARGS_KEY_IS_SHOWN, false);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }

    /**
     * Events after detaching are dropped by sendEvent, and a listener must be passed again through
     * show.
     */
    @Override
    public void onDetach(){
        mAlertListener = null;
        super.onDetach();
    }

    /**
     * Held only in this field and not in the arguments, so it is not restored if the fragment is
     * recreated.
     */
    private OnAlertListener mAlertListener;

    /**
     * True if the manager holds any fragment tagged with this alert's name, or if this instance's
     * shown flag is set. The flag covers the gap before an asynchronously committed add is
     * applied: when show is called twice in a row, the second call sees the flag and the fragment
     * is added only once.
     */
    public final boolean isShowing(@NonNull FragmentManager fragmentManager){
        return ((fragmentManager.findFragmentByTag(getAlertName()) != null)
                || getArguments().getBoolean(ARGS_KEY_IS_SHOWN));
    }

    public final void show(@NonNull FragmentManager fragmentManager, @Nullable OnAlertListener listener){
        if(fragmentManager == null){
            return;
        }

        if(isShowing(fragmentManager)){
            return;
        }

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(transaction == null){
            return;
        }

        // The listener is set before the commit, so it is in place when the dialog is created and
        // its buttons are clicked.
        this.mAlertListener = listener;
        getArguments().putBoolean(ARGS_KEY_IS_SHOWN, true);
        transaction.add(this, getAlertName());
        // Commits even after the host has saved its state, accepting that this add may not be
        // restored.
        transaction.commitAllowingStateLoss();
    }

    public final void close(@NonNull FragmentManager fragmentManager){
        if(fragmentManager == null){
            return;
        }

        // A different fragment with the same tag also counts as showing here, but only this
        // instance is removed below.
        if(!isShowing(fragmentManager)){
            return;
        }

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(transaction == null){
            return;
        }

        transaction.remove(this);
        transaction.commitAllowingStateLoss();

        // onDismiss also clears this flag, but clearing it here lets show be called right after
        // close without waiting for the removal to run.
        getArguments().putBoolean(ARGS_KEY_IS_SHOWN, false);
    }

    /**
     * Returns null when the fragment is not attached to an activity.
     */
    protected final Context getApplicationContext(){
        if(getActivity() == null){
            return null;
        }
        return getActivity().getApplicationContext();
    }

    /**
     * The alert name doubles as the fragment tag used by show and isShowing.
     */
    protected final String getAlertName(){ return getArguments().getString(ARGS_KEY_ALERT_NAME); }

    protected final OnAlertListener getAlertListener(){ return mAlertListener; }

    /**
     * Defaults to false when the key is missing.
     */
    protected final boolean isLockedEvent(){ return getArguments().getBoolean(ARGS_KEY_IS_LOCKED, false); }

    protected final void lockEvent(){ getArguments().putBoolean(ARGS_KEY_IS_LOCKED, true); }

    /**
     * Clears the lock so the next two-button click is reported again.
     */
    public final void unlockEvent(){ getArguments().putBoolean(ARGS_KEY_IS_LOCKED, false); }


    /**
     * Does nothing without a listener. The params map passed on is always new and empty here, and
     * subclasses may override this method to send results differently.
     */
    protected void sendEvent(@NonNull AlertResult result){

        if(mAlertListener == null){
            return;
        }

        final HashMap<String, Object> params = new HashMap<>();
        mAlertListener.event(this, result, params);

    }
}
