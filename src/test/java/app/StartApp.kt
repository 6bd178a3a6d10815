/*
 * Walks the launch path by hand and prints instead of asserting. It runs the splash and the top
 * screen, answers the permission request, and waits for registration to store a user id and
 * licence. It then lists the top screen's buttons and images.
 */
package app

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.screen.top.TopActivity
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServers

/**
 * The README's start: Robolectric is the phone here. With the stand-in servers running, this starts
 * the app from its launcher intent, lets the splash run, answers the permission prompt "allow" as a
 * user would, and prints what the top screen shows. Surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        StandInServers.start()
        Flow.launchSplash()
        var top = Flow.open(TopActivity::class.java)
        // Prints the permissions that the top screen last asked for, before they are answered.
        println("The app asks for: " + shadowOf(top).lastRequestedPermission.requestedPermissions.joinToString())
        Flow.answerPermissions(top, granted = true)
        top = Flow.open(TopActivity::class.java)
        val prefs = Flow.app.preferenceManager
        // Registration counts as done only when a non-zero user id and a licence are both stored.
        Flow.waitUntil("registration") { prefs.getUserId() != 0 && prefs.getLicense() != null }
        println("Registered with the API stand-in as user ${prefs.getUserId()}")
        println("Top screen:")
        show(top.findViewById(R.id.layoutResizeBase), top)
    }

    /**
     * Walks the view tree depth first. Clickable text views print their text in brackets, and
     * image views with a drawable print their id and drawable names. Other view groups recurse,
     * and anything else prints nothing.
     */
    private fun show(view: View, top: TopActivity) {
        when {
            view is TextView && view.isClickable -> println("  [${view.text}]")
            view is ImageView && view.drawable != null ->
                println("  ${top.resources.getResourceEntryName(view.id)}: ${top.resources.getResourceEntryName(shadowOf(view.drawable).createdFromResId)}")
            view is ViewGroup -> (0 until view.childCount).forEach { show(view.getChildAt(it), top) }
        }
    }
}
