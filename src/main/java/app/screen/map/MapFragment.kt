/*
 * Shows the spots from SpotData.list() as markers on a map and turns a marker tap into a detail
 * dialog, whose result can open directions in a browser or open the QR reader. onCreateView loads
 * the spot list into mSpotList and then creates the YSMapManager. The manager's setup callback
 * adds one marker per spot and installs the click listener, which reads the spot id back out of
 * the marker title. The back view and the markers share the fragment's event lock: each handler
 * locks before acting, and the lock is released only on paths that do not start another activity.
 */
package app.screen.map

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.data.SpotData
import app.screen.qrreader.QrReaderActivity
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import common.fragment.RootFragment
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import lib.map.YSMapManager
import lib.preset.alert.YSAlert
import lib.preset.dialog.DialogResult
import lib.preset.dialog.YSDialog
import lib.preset.dialog.YSDialogDefine
import lib.preset.intent.YSIntentUtils
import lib.preset.network.YSNetworkUtils
import lib.preset.resize.YSResizeManager
import lib.preset.resource.ResourceUtils
import java.util.Locale

/**
 * マップ fragment.
 */
class MapFragment : RootFragment() {
    companion object {
        fun newInstance() : MapFragment {
            return MapFragment()
        }
    }

    private var layoutMapContainer: ViewGroup? = null
    private var textViewBack: View? = null

    /**
     * Created once by getMapManager; the setup callback given to it builds every marker and the
     * click handling.
     */
    private var mMapManager: YSMapManager? = null
    /**
     * Read by both the marker-building callback and the click listener, so it must be filled
     * before the manager is created.
     */
    private var mSpotList: List<SpotData>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val fragment = this

        val view = inflater.inflate(R.layout.fragment_map, null)

        this.layoutResizeBase = view.findViewById(R.id.layoutResizeBase)
        this.textViewBack = view.findViewById(R.id.textViewBack)
        this.layoutMapContainer = view.findViewById(R.id.layoutMapContainer)

        // add events.
        this.textViewBack?.setOnClickListener {
            // A second tap while the lock is held is ignored, so clickedBack runs once per lock.
            if (fragment.isLockedEvent()) return@setOnClickListener
            fragment.lockEvent()
            fragment.clickedBack()
        }

        // Assigned before getMapManager below so the setup callback finds the list when it adds
        // markers.
        this.mSpotList = SpotData.list()
        // The first getMapManager call creates the manager, and onCreate receives the activity's
        // fragmentManager and the container id for the map.
        this.getMapManager().onCreate(this.activity?.fragmentManager, R.id.layoutMapContainer)

        // Without a network the alert is shown, but the view is still built and returned.
        if (!YSNetworkUtils.isEnabled(this.applicationContext)) {
            this.showAlert(YSAlert.newInstance("NetworkErrorAlert",
                                               "エラー",
                                               "マップ機能をご利用いただくには、ネットワーク環境が必要です。",
                                               "OK", true))
        }

        // Sent on every view creation, not just the first.
        this.app?.analyticsManager?.sendScreenName("マップ画面")

        return view
    }

    override fun getName(): String {
        return "MapFragment"
    }

    override fun onResized() {
        super.onResized()

        // Scales layoutResizeBase, which onCreateView looks up, with FitXY each time the base
        // class reports a resize.
        this.resizeManager.resize(YSResizeManager.ScaleType.FitXY, this.layoutResizeBase)
    }

    /**
     * get map manager.
     */
    private fun getMapManager(): YSMapManager {
        if (this.mMapManager == null) {
            val fragment = this

            // The LatLng and 8f are the starting camera center and zoom; the lambda receives the
            // manager and the map and sets up both markers and taps.
            this.mMapManager = YSMapManager.newInstance(LatLng(34.59250888032751, 135.9748397083905), 8f) { manager, map ->
                if (fragment.mSpotList != null) {
                    for (data in fragment.mSpotList!!) {
                        // An anchor of 0.5, 0.5 puts the icon's center, not its bottom edge, on
                        // the spot's position.
                        var options = MarkerOptions().anchor(0.5f, 0.5f)
                                                     .position(LatLng(data.latitude, data.longitude))
                        // The click listener parses this title, so its "id.name" shape must stay;
                        // spotId 7 with name "A" gives "7.A".
                        options = options.title(String.format("%d.%s", data.spotId, data.spotName))

                        // Builds the drawable name from the zero-padded id: 5 gives "listnum05"
                        // and 12 gives "listnum12". A result of 0 means no drawable was found, and
                        // the marker keeps the default icon.
                        val id = ResourceUtils.getDrawableIdByFileName(fragment.applicationContext, String.format("listnum%02d", data.spotId))
                        if (id != 0) {
                            options = options.icon(BitmapDescriptorFactory.fromResource(id))
                        }

                        map.addMarker(options)
                    }
                }

                // Every branch returns true, which consumes the tap so the map does not run its
                // own marker-click behavior.
                map.setOnMarkerClickListener { marker ->
                    if (fragment.isLockedEvent()) return@setOnMarkerClickListener true
                    fragment.lockEvent()

                    val ids = marker.title.split(".")
                    // "7.A" splits into ["7","A"] and gives 7. A name with extra dots adds more
                    // parts, but ids[0] is still the id. A title with no dot, or a non-numeric
                    // head, gives 0.
                    val spotId = if (ids.size >= 2) ids[0].toIntOrNull() ?: 0 else 0

                    var targetSpot: SpotData? = null
                    if (fragment.mSpotList != null) {
                        // There is no break, so if two spots share an id, the last one in the list
                        // is chosen.
                        for (spot in fragment.mSpotList!!) {
                            if (spot.spotId == spotId) {
                                targetSpot = spot
                            }
                        }
                    }

                    val spotData = targetSpot
                    if (spotData == null) {
                        // Releases the lock so a later tap can still open a dialog, because no
                        // spot matched the parsed id.
                        fragment.unlockEvent()
                        return@setOnMarkerClickListener true
                    }

                    // Closes the dialog first, then reads EVENT_CODE. A missing key gives 0, and a
                    // non-Int value gives null through the as? cast.
                    val onResultListener = { dialog: YSDialog, result: DialogResult, params: Map<String, Any> ->
                        fragment.closeDialog(dialog)

                        val eventCode = if (params.containsKey(YSDialogDefine.EVENT_CODE)) params.get(YSDialogDefine.EVENT_CODE) as? Int
                                        else 0
                        if (eventCode == 1) {
                            // Event code 1 opens a browser intent. The listed spot ids use a fixed
                            // destination, and every other spot falls through to its own latitude
                            // and longitude.
                            if (spotData.spotId == 1){
                                val url = "http://maps.google.com/maps?daddr=34.49650334344784,136.71764839312246&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 9){
                                val url = "http://maps.google.com/maps?daddr=34.51546423986444,135.70318912076084&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 13){
                                val url = "http://maps.google.com/maps?daddr=34.56997359313265,135.5966136100362&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 17){
                                val url = "http://maps.google.com/maps?daddr=34.6884772973865,135.83985882302153&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 34){
                                val url = "http://maps.google.com/maps?daddr=35.02810492594143,135.71381751127151&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 41){
                                val url = "http://maps.google.com/maps?daddr=34.21138318457527,135.58114171300403&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 43){
                                val url = "http://maps.google.com/maps?daddr=34.18443595994354,135.18907903241185&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 52){
                                val url = "http://maps.google.com/maps?daddr=34.734733231693966,135.33509643588195&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 54){
                                val url = "http://maps.google.com/maps?daddr=35.275417067264215,136.25253875544968&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 56){
                                val url = "http://maps.google.com/maps?daddr=34.22946383879658,135.17046176631993&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 57){
                                val url = "http://maps.google.com/maps?daddr=34.83821597349029,134.69255568995698&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 58){
                                val url = "http://maps.google.com/maps?daddr=34.83706777218032,134.6905894805143&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 59){
                                val url = "http://maps.google.com/maps?daddr=34.65049527034808,134.99206137611466&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 62){
                                val url = "http://maps.google.com/maps?daddr=35.01679164375228,135.70886425598383&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 10){
                                val url = "http://maps.google.com/maps?daddr=34.61260615305021,135.4913591198141&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 31){
                                val url = "http://maps.google.com/maps?daddr=35.02851537825268,135.73565483093245&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else if (spotData.spotId == 74){
                                val url = "http://maps.google.com/maps?daddr=34.63142288014712,135.03284515224973&dirflg=w"
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }else{
                                // %f prints six decimals with a dot in any locale, so 34.5 and
                                // 135.9 become "daddr=34.500000,135.900000".
                                val url = String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f&dirflg=w", spotData.latitude, spotData.longitude)
                                fragment.changeActivity(YSIntentUtils.getBrowserAppIntent(url))
                            }
                        } else if (eventCode == 2 && (spotData.spotId == 61 || spotData.spotId == 64 || spotData.spotId == 67)) {
                            // only the QR variant of the dialog opens the reader
                            fragment.changeActivity(Intent(fragment.applicationContext, QrReaderActivity::class.java))
                        } else {
                            // Reached for a missing or non-Int code, and for code 2 on spots other
                            // than 61, 64 and 67. The screen stays, so the lock is released.
                            fragment.unlockEvent()
                        }
                    }

                    // These three ids must match the ids checked for code 2 in the listener. The
                    // QR dialog gets only the id, while the other dialog gets the whole SpotData.
                    if (spotData.spotId == 61 || spotData.spotId == 64 || spotData.spotId == 67) {
                        fragment.showDialog(MapDetailDialogWithQr.newInstance(spotData.spotId), onResultListener)
                    } else {
                        fragment.showDialog(MapDetailDialog.newInstance(spotData), onResultListener)
                    }

                    return@setOnMarkerClickListener true
                }
            }
        }

        // Not null here, since the block above assigns it whenever it was null.
        return this.mMapManager!!
    }
}
