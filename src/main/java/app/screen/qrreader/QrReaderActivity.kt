/*
 * Hosts the QR reader screen: once the base activity reports creation complete, it installs a new
 * QrReaderFragment as the first fragment.
 */
package app.screen.qrreader

import android.os.Bundle

import common.activity.RootActivity

// QRリーダー
class QrReaderActivity : RootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCompletedCreate(savedInstanceState: Bundle?) {
        super.onCompletedCreate(savedInstanceState)

        this.setFirstFragment(QrReaderFragment.newInstance())
    }
}
