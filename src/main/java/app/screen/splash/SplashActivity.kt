/*
 * Shows the activity_splash layout with the status bar colored from colorBg, and when the base
 * class reports completion it switches to TopActivity through changeActivity, passing true.
 */
package app.screen.splash

import android.content.Intent

import app.screen.top.TopActivity

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.activity.YSSplashActivity

class SplashActivity : YSSplashActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_splash
    }

    override fun onCompleted() {
        changeActivity(Intent(applicationContext, TopActivity::class.java), true)
    }

    override fun getStatusBarColor(): Int {
        return resources.getColor(R.color.colorBg, applicationContext.theme)
    }
}
