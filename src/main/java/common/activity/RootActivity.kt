/*
 * Base activity that sets the fragment container, hides the action bar, colours the status bar and
 * runs the reach-then-stamp dialog flow for a spot. onReach shows ReachDialog, and only a CLOSE
 * result carrying event code 1 records the stamp and then shows GotStampDialog. Every path ends in
 * onCompletedGotStampAction.
 */
package common.activity

import app.application.App
import app.data.SpotData
import app.screen.reach.GotStampDialog
import app.screen.reach.ReachDialog
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import lib.preset.activity.YSActivity
import lib.preset.dialog.DialogResult
import lib.preset.dialog.YSDialogDefine

open class RootActivity : YSActivity() {


    override fun getFragmentContainerId(): Int = R.id.layoutFragment

    override fun isHiddenActionBar(): Boolean = true

    override fun isFullscreen(): Boolean = false


    override fun getStatusBarColor(): Int {
        return resources.getColor(R.color.colorBg, applicationContext.theme)
    }



    /**
     * The cast is unchecked, so reading this throws if the application object is not an App.
     */
    protected val app: App
        get() = application as App


    fun onReach( spot: SpotData ) {

        this.showDialog( ReachDialog.newInstance( spot ) ) { dialog, result, map ->

            this.closeDialog( dialog )

            if( result != DialogResult.CLOSE ) {
                this.app.onCompletedGotStampAction()
                return@showDialog
            }

            // A missing map, a missing key or a non-Int value all give null here.
            val code = map?.get( YSDialogDefine.EVENT_CODE ) as? Int
            if( code == null ) {
                this.app.onCompletedGotStampAction()
                return@showDialog
            }


            // 1: the stamp was acquired
            if( code == 1 ) {

                // The stamp is recorded before GotStampDialog opens, so that dialog's result has
                // no effect on the record.
                this.app.preferenceManager.gotStamp( spot.spotId )

                this.showDialog( GotStampDialog.newInstance( spot ) ) { dialog, result, map ->
                    this.closeDialog( dialog )
                    this.app.onCompletedGotStampAction()
                }

            } else {
                this.app.onCompletedGotStampAction()
            }

        }

    }


}
