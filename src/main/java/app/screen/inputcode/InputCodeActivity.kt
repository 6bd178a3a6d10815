/*
 * Hosts the code-entry screen: once the base activity reports creation complete, it installs a new
 * InputCodeFragment as its first fragment.
 */
package app.screen.inputcode

import android.os.Bundle

import common.activity.RootActivity

@Suppress("SpellCheckingInspection", "unused", "UNUSED_PARAMETER")
class InputCodeActivity : RootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCompletedCreate(savedInstanceState: Bundle?) {
        super.onCompletedCreate(savedInstanceState)

        setFirstFragment(InputCodeFragment.newInstance())
    }
}
