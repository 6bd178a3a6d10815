/*
 * Callback that receives the SpotData of a tapped stamp list row.
 */
package app.screen.instaPhotos

import app.data.SpotData

interface StampPagerAdapterListener {
    fun onClickedCell(data: SpotData)
}
