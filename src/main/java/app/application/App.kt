/*
 * Application subclass that ties app lifecycle callbacks to lazily created managers and checks
 * each location update against the spots whose stamp is not yet saved. Coming to the foreground
 * starts location tracking and going to the background stops it. A location update that falls
 * inside a spot hands that spot to the current RootActivity through onReach and sets
 * mIsWaitingUserAction. That flag blocks further matches until onCompletedGotStampAction runs or
 * the app returns to the foreground. The managers and the spot list are built on first access and
 * cached in nullable fields.
 */
package app.application

import android.app.Activity
import android.location.Location
import app.data.SpotData
import app.location.AppLocationManager
import app.preference.PreferenceManager
import app.screen.splash.SplashActivity
import app.screen.top.TopActivity
import common.activity.RootActivity
import java.lang.ref.WeakReference
import lib.firebase.analytics.YSAnalyticsManager
import lib.firebase.push.YSPushManager
import lib.location.YSLocationParam
import lib.preset.activity.YSActivity
import lib.preset.application.YSApplication
import lib.preset.log.DebugLog

class App : YSApplication() {
    override fun onCreatedApplication(activityRef: WeakReference<Activity>) {
        super.onCreatedApplication(activityRef)
        getPushManager().onCreatedApp(applicationContext)
    }

    override fun onForegroundApplication(activityRef: WeakReference<Activity>) {
        super.onForegroundApplication(activityRef)

        // Returning to the foreground drops any pending wait, so a spot left unanswered when the
        // app went to the background can be reported again.
        mIsWaitingUserAction = false
        getLocationManager().start()
    }

    override fun onBackgroundApplication(activityRef: WeakReference<Activity>) {
        // The safe call stops a location manager only if one was already built; going to the
        // background never creates one.
        mLocationManager?.stop()

        super.onBackgroundApplication(activityRef)
    }

    override fun onDestroyedApplication(activityRef: WeakReference<Activity>) {
        // Only the analytics and push managers are released here, and their getters rebuild them
        // on next access; the preference and location managers stay cached.
        mAnalytics = null
        mPushManager = null

        super.onDestroyedApplication(activityRef)
    }

    override fun onReceivedPushMessage(message: String) {
        super.onReceivedPushMessage(message)

        // The activity is passed on only when it is a YSActivity; otherwise showPushMessage
        // receives null.
        val activityRef = (currentActivity as? YSActivity)?.let { WeakReference(it) }
        getPushManager().showPushMessage(applicationContext, message, isForeground(), activityRef)
    }

    /**
     * Built on first read and reused until onDestroyedApplication sets the field back to null.
     */
    val analyticsManager: YSAnalyticsManager get() {
        if (mAnalytics == null) {
            mAnalytics = YSAnalyticsManager(applicationContext)
        }
        return mAnalytics!!
    }

    fun getPushManager(): YSPushManager {
        if (mPushManager == null) {
            mPushManager = YSPushManager.newInstance()
        }
        return mPushManager!!
    }

    val preferenceManager: PreferenceManager get() {
        if (mPreferenceManager == null) {
            mPreferenceManager = PreferenceManager(applicationContext)
        }
        return mPreferenceManager!!
    }

    fun getLocationManager(): AppLocationManager {
        if (mLocationManager == null) {
            mLocationManager = AppLocationManager(applicationContext)
        }
        return mLocationManager!!
    }

    fun onChangedLocationPermission() {
        getLocationManager().start()
    }

    fun onChangedLocation(lastLocation: Location) {
        val source = YSLocationParam(lastLocation.latitude, lastLocation.longitude)
        DebugLog.i("------")
        DebugLog.i(String.format("updateLocation:(%f,%f)", source.latitude, source.longitude))

        // While a reached spot waits for the user, updates are only logged and no spot is checked.
        if (mIsWaitingUserAction) {
            return
        }
        // targetSpotDatas rereads stamp state on each access, so a spot drops out once its stamp
        // is saved. Once a match waits for the user, later matches in the loop are passed over.
        targetSpotDatas.forEach {
            if (!mIsWaitingUserAction && it.isInsideSpot(source)) {
                mIsWaitingUserAction = true
                (currentActivity as? RootActivity)?.let { activity ->
                    activity.onReach(it)
                } ?: run {
                    // With no RootActivity on screen there is nobody to show the spot, so the flag
                    // is cleared and the next matching spot in the loop, or the next update, can
                    // try again.
                    mIsWaitingUserAction = false
                }
            }
        }
    }

    /**
     * Called once a stamp action finishes; clearing the flag lets the next location update match
     * the remaining spots, and the top screen is refreshed to show the new stamp state.
     */
    fun onCompletedGotStampAction() {
        mIsWaitingUserAction = false

        (currentActivity as? TopActivity)?.refreshScreen()
    }

    // private
    private var mAnalytics: YSAnalyticsManager? = null
    private var mPushManager: YSPushManager? = null
    private var mPreferenceManager: PreferenceManager? = null
    private var mLocationManager: AppLocationManager? = null
    /**
     * True from the moment a spot is handed to onReach until onCompletedGotStampAction or the next
     * foreground event.
     */
    private var mIsWaitingUserAction: Boolean = false

    /**
     * Loaded once from SpotData.list() and kept for the app's lifetime; onDestroyedApplication
     * does not clear it.
     */
    private val spotDatas: List<SpotData>
        get() {
            if (mSpotDatas == null) {
                mSpotDatas = SpotData.list()
            }
            return mSpotDatas!!
        }
    // spots whose stamp has not been collected yet
    private val targetSpotDatas: List<SpotData>
        get() = spotDatas.filter { !preferenceManager.isGotStamp(it.spotId) }
    private var mSpotDatas: List<SpotData>? = null

    /**
     * Supplies the splash screen as the entry activity class to the base application.
     */
    override fun getEntryClass(): Class<*> = SplashActivity::class.java
}
