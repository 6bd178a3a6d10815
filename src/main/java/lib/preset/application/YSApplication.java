/*
 * Base Application that registers itself for activity lifecycle callbacks and turns them into
 * app-level hooks and flags. A count of started activities drives the foreground and background
 * hooks. Creating or destroying an activity while that count is zero drives the created and
 * destroyed hooks and the running flag. The most recently started activity is kept through a weak
 * reference. Subclasses name the entry activity class for the launch intent, and isNeedRelunchar
 * reports true until setDeviceSize stores a nonzero width and height.
 */
package lib.preset.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class YSApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> mCurrentActivityRef;
    /**
     * Counts started minus stopped activities. For example: A starts (1, foreground hook), A
     * starts B (2), A stops (1), B stops (0, background hook).
     */
    private int mRunningCount = 0;

    private int mDeviceWidth;
    private int mDeviceHeight;


    /* ************************************************************************
                *  [Override Method]
       ************************************************************************ */

    @Override
    public void onCreate(){
        super.onCreate();
        // Without this registration none of the lifecycle methods below run, so the count and
        // flags never change.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    @Deprecated
    public void onTerminate(){
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both calls only ask the runtime to finalize and collect; neither guarantees that memory
        // is freed.
        System.runFinalization();
        System.gc();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs when an activity is created while none is started. When one activity starts
        // another, the first is still started, so the hook is skipped.
        if(mRunningCount == 0){
            onCreatedApplication(new WeakReference<Activity>(activity));
            isActiveApp = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Tracks the latest started activity, not the resumed one.
        if(this.mCurrentActivityRef != null){
            this.mCurrentActivityRef.clear();
        }

        this.mCurrentActivityRef = new WeakReference<>(activity);

        ++mRunningCount;

        if(mRunningCount == 1){
            isForeground = true;
            onForegroundApplication(new WeakReference<Activity>(activity));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --mRunningCount;
        if(mRunningCount == 0){
            isForeground = false;
            onBackgroundApplication(new WeakReference<Activity>(activity));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The last activity is stopped before it is destroyed, so the count is zero here. On a
        // configuration change the old activity is also stopped and destroyed before the new one
        // is created, so the background, destroyed and created hooks all run then.
        if(mRunningCount == 0){
            isActiveApp = false;
            onDestroyedApplication(new WeakReference<Activity>(activity));
        }
    }


    /* ************************************************************************
                *  [Protected Method Override]
       ************************************************************************ */

    protected void onCreatedApplication(WeakReference<Activity> activityRef){}

    protected void onForegroundApplication(WeakReference<Activity> activityRef){}

    protected void onBackgroundApplication(WeakReference<Activity> activityRef){}

    /**
     * Overrides that skip super keep the current-activity reference and skip the collection
     * request.
     */
    protected void onDestroyedApplication(WeakReference<Activity> activityRef){
        if(mCurrentActivityRef != null){
            mCurrentActivityRef.clear();
            mCurrentActivityRef = null;
        }
        System.runFinalization();
        System.gc();
    }


    /* ************************************************************************
                *  [Public Method]
       ************************************************************************ */


    public void onReceivedPushMessage(String messageJson){}

    public void clickedNotificationEvent(int type, @Nullable Object param){}


    /* ************************************************************************
                *  [Public Final Method]
       ************************************************************************ */

    private boolean isActiveApp  = false;
    private boolean isForeground = false;
    public final boolean isForeground(){ return isForeground; }

    public final boolean isRunning(){ return isActiveApp; }

    /**
     * The fields start at zero in a new process, so this is true until setDeviceSize stores
     * nonzero values, and true again if either is set to zero.
     */
    public final boolean isNeedRelunchar(){ return (mDeviceWidth == 0 || mDeviceHeight == 0); }

    public abstract Class<?> getEntryClass();

    /**
     * Returns null when the subclass returns no entry class.
     */
    public final Intent getEntryPointIntent(){
        final Class<?> clazz =  getEntryClass();
        if(clazz == null){
            return null;
        }
        return new Intent(getApplicationContext(), clazz);
    }

    public final void setDeviceSize(int width, int height){
        mDeviceWidth  = width;
        mDeviceHeight = height;
    }


    /* ************************************************************************
                *  [Protected Final Method]
       ************************************************************************ */

    protected final Activity getCurrentActivity(){
        // Null before any activity starts, after onDestroyedApplication clears the reference, or
        // once the activity has been collected.
        if(mCurrentActivityRef == null){
            return null;
        }
        return mCurrentActivityRef.get();
    }

}
