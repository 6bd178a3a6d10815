/*
 * Base fragment that hands navigation, dialogs, alerts, custom events and event locking to the
 * OnFragmentListener it finds on attach, and hands resizing and the loading indicator to a
 * YSActivity host. The listener and a main-looper Handler live from onAttach to onDetach; outside
 * that window every forwarding method does nothing and getMainHandler returns null. Locking
 * follows visibility: onResume unlocks and then calls the onResume(HashMap) hook, and onPause
 * locks before the framework pause. Each subclass supplies getName, which the constructor stores
 * in the arguments bundle for getFragmentName.
 */
package lib.preset.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import lib.preset.activity.YSActivity;
import lib.preset.alert.OnAlertListener;
import lib.preset.alert.YSAlert;
import lib.preset.application.YSApplication;
import lib.preset.dialog.OnDialogListener;
import lib.preset.dialog.YSDialog;
import lib.preset.log.DebugLog;
import lib.preset.resize.YSResizeManager;

public abstract class YSFragment extends Fragment {
    private static final String ARGS_KEY_FRAGMENT_NAME =
            "Arguments.Key#Fragment.Name";

    private Handler mHandler;
    private OnFragmentListener mFragmentListener;

    /**
     * getName is a virtual call made before subclass field initializers run, so it must return a
     * value that does not depend on instance fields.
     */
    public YSFragment() {
        super();

        // A fresh bundle is created so the name can be written into it; getFragmentName reads the
        // same key back.
        setArguments(new Bundle());
        getArguments().putString(
                YSFragment.ARGS_KEY_FRAGMENT_NAME, this.getName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs onResized once the host activity exists; onRotateScreen triggers the same hook
        // later.
        onResized();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Hosts that do not implement the interface leave the listener null, which turns every
        // forwarding method below into a no-op.
        if (context instanceof OnFragmentListener)
            mFragmentListener = (OnFragmentListener)context;

        // The null check keeps one Handler across repeated attaches; onDetach clears it.
        if (mHandler == null) {
            mHandler = new Handler(context.getMainLooper());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        unlockEvent();
        onResume(null);
    }

    public void onResume(@Nullable HashMap<String, Object> data) {

    }

    @Override
    public void onPause() {
        // Locks first, mirroring onResume, which unlocks first.
        lockEvent();
        super.onPause();
    }

    @Override
    public void onDetach() {
        mHandler = null;
        mFragmentListener = null;

        super.onDetach();
    }

    protected abstract String getName();

    public void onRotateScreen() {
        this.onResized();
    }

    public final boolean isLockedEvent() {
        if (mFragmentListener != null)
            return mFragmentListener.isLockedEvent(this);
        else
            return false;
    }

    public final String getFragmentName() {
        return this.getArguments().getString(ARGS_KEY_FRAGMENT_NAME);
    }

    @Nullable
    private YSApplication getYSApplication() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return null;
        }
        Application application = activity.getApplication();

        if (!(application instanceof YSApplication)) {
            return null;
        }
        return (YSApplication)application;
    }
    /**
     * Null when the host is not a YSActivity, so callers must check before use.
     */
    protected YSResizeManager getResizeManager() {
        FragmentActivity activity = this.getActivity();
        if (!(activity instanceof YSActivity))
            return null;

        return ((YSActivity)activity).getResizeManager();
    }
    /**
     * Does nothing when the host is not a YSActivity.
     */
    protected void resize(@NonNull YSResizeManager.ScaleType scaleType,
                          @NonNull View rootView) {
        FragmentActivity activity = this.getActivity();
        if (!(activity instanceof YSActivity))
            return;

        ((YSActivity)activity).resize(scaleType, rootView);
    }
    protected void resize(@NonNull YSResizeManager.ScaleType scaleType,
                          @NonNull View rootView, @Nullable View ignoreView) {
        FragmentActivity activity = this.getActivity();
        if (!(activity instanceof YSActivity))
            return;

        ((YSActivity)activity).resize(scaleType, rootView, ignoreView);
    }

    protected final int getColorWithResId(int resId) {
        // Resolves the colour against the theme of the context from getApplicationContext rather
        // than the activity's; that context falls back to getContext when there is no activity.
        return getResources().getColor(resId,
                this.getApplicationContext().getTheme());
    }

    protected final OnFragmentListener getFragmentListener() {
        return mFragmentListener;
    }

    /**
     * Called from onActivityCreated and onRotateScreen; the base version only logs, so overrides
     * lose nothing else by skipping super.
     */
    protected void onResized() {
        DebugLog.i("YSFragment#onResized");
    }

    protected void lockEvent() {
        if (mFragmentListener != null)
            mFragmentListener.lockedEvent(this);
    }
    protected void unlockEvent() {
        if (mFragmentListener != null)
            mFragmentListener.unlockedEvent(this);
    }

    /**
     * A map built by YSFragmentDefine.makeChangeActivityMap can be passed through the two-argument
     * overload; this one sends null.
     */
    protected void changeActivity(@NonNull Intent intent) {
        if (mFragmentListener == null)
            return;
        mFragmentListener.changeActivity(this, intent, null);
    }
    protected void changeActivity(@NonNull Intent intent,
                                  @Nullable HashMap<String, Object> data) {
        if (mFragmentListener == null)
            return;
        mFragmentListener.changeActivity(this, intent, data);
    }
    protected void changeFragment(@NonNull YSFragment destinationFragment) {
        if (mFragmentListener == null)
            return;

        mFragmentListener.changeFragment(
                this, destinationFragment, null);
    }
    protected void changeFragment(@NonNull YSFragment destinationFragment,
                               @Nullable HashMap<String, Object> data) {
        if (mFragmentListener == null)
            return;

        mFragmentListener.changeFragment(this, destinationFragment, data);
    }

    protected void clickedBack() {
        if (mFragmentListener == null)
            return;
        mFragmentListener.back(this);
    }

    protected void showDialog(@NonNull YSDialog dialog) {
        if (mFragmentListener == null)
            return;
        mFragmentListener.showDialog(this, dialog, null);
    }
    protected void showDialog(@NonNull YSDialog dialog,
                           @Nullable OnDialogListener listener) {
        if (mFragmentListener == null)
            return;
        mFragmentListener.showDialog(this, dialog, listener);
    }
    protected void closeDialog(@NonNull YSDialog dialog) {
        if (mFragmentListener == null)
            return;
        mFragmentListener.closeDialog(this, dialog);
    }
    protected void showAlert(@NonNull YSAlert alert) {
        if (mFragmentListener == null)
            return;
        mFragmentListener.showAlert(this, alert, null);
    }
    protected void showAlert(@NonNull YSAlert alert,
                             @Nullable OnAlertListener listener) {
        if (mFragmentListener == null)
            return;
        mFragmentListener.showAlert(this, alert, listener);
    }

    protected void sendEvent(@NonNull HashMap<String, Object> data) {
        if (mFragmentListener == null)
            return;
        mFragmentListener.event(this, data);
    }

    /**
     * Prefers the activity's application context; with no activity it returns the fragment's own
     * context, which may be null when detached.
     */
    protected final Context getApplicationContext() {
        Activity activity = this.getActivity();
        return activity == null ? this.getContext() :
                activity.getApplicationContext();
    }

    protected final Handler getMainHandler() {
        return mHandler;
    }

    protected final void showLoading() {
        FragmentActivity activity = this.getActivity();
        if (!(activity instanceof YSActivity))
            return;

        ((YSActivity)activity).showLoading();
    }
    protected final void closeLoading() {
        FragmentActivity activity = this.getActivity();
        if (!(activity instanceof YSActivity))
            return;

        ((YSActivity)activity).closeLoading();
    }

    /**
     * Returns true unless overridden; subclasses override it to report a different result to
     * whichever caller forwards the back press.
     */
    public boolean onBackPressed() {
        return true;
    }
}
