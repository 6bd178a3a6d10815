/*
 * Backs a two-column list of SpotData by folding the list into rows of two. getView fills the left
 * and right cells of each row from items 2*position and 2*position+1. Views are reused through a
 * ViewHolder kept in the row's tag. Each cell's tag holds its current SpotData, so the click
 * listeners, which are set once at inflation, report the item shown at click time. The stamp image
 * and done marker are read through the preference manager taken from App, and each row is resized
 * with FitX against the parent.
 */
package app.screen.stamp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.application.App
import app.data.SpotData

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.adapter.OnListAdapterListener
import lib.preset.adapter.YSListAdapter
import lib.preset.resize.YSResizeManager

/**
 * The item type is nullable because getItem returns null for the empty right cell at the end of an
 * odd-length list.
 */
class StampAdapter(
    context: Context,
    resizeManager: YSResizeManager,
    list: List<SpotData>,
    listener: OnListAdapterListener?
): YSListAdapter<SpotData?>(context, resizeManager, list, listener) {

    companion object {

        /**
         * Caches a row's views so findViewById runs only when a row is inflated; a field stays
         * null if the layout has no view with that id, and every later use goes through a safe
         * call.
         */
        private class ViewHolder{
            var layoutResizeBase: View? = null
            var layoutLeft: View? = null
            var layoutRight: View? = null
            var imageViewTitleBgLeft: ImageView? = null
            var imageViewNumLeft: ImageView? = null
            var textViewTitleLeft: TextView? = null
            var imageViewStampLeft: ImageView? = null
            var imageViewStampDoneLeft: ImageView? = null
            var imageViewStampTetsudoLeft: ImageView? = null
            var imageViewTitleBgRight: ImageView? = null
            var imageViewNumRight: ImageView? = null
            var textViewTitleRight: TextView? = null
            var imageViewStampRight: ImageView? = null
            var imageViewStampDoneRight: ImageView? = null
            var imageViewStampTetsudoRight: ImageView? = null
        }
    }

    // Each row shows two spots side by side
    override fun getCount(): Int {
        // Counts rows, not items, rounding up: 5 spots give 2 + 1 = 3 rows, 4 spots give 2 rows,
        // and zero items give zero rows.
        val count = super.getCount()

        return when {
            count == 0 -> 0
            count % 2 == 1 -> (count / 2) + 1
            else -> count / 2
        }
    }

    /**
     * Called with item indices, not row positions. On the last row of an odd-length list the right
     * index is one past the end, e.g. index 5 with 5 spots; if the base lookup throws
     * IndexOutOfBoundsException there, the cell is treated as empty.
     */
    override fun getItem(position: Int): SpotData? {
        return try {
            super.getItem(position)
        } catch (e: java.lang.IndexOutOfBoundsException) {
            null
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val cView: View
        val holder: ViewHolder
        if (convertView == null) {
            cView = inflater.inflate(R.layout.adapter_stamp, null)
            holder = ViewHolder()

            holder.layoutResizeBase = cView.findViewById(R.id.layoutResizeBase)
            holder.layoutLeft = cView.findViewById(R.id.layoutLeft)
            holder.layoutRight = cView.findViewById(R.id.layoutRight)

            holder.imageViewTitleBgLeft = cView.findViewById(R.id.imageViewTitleBgLeft)
            holder.imageViewNumLeft = cView.findViewById(R.id.imageViewNumLeft)
            holder.textViewTitleLeft = cView.findViewById(R.id.textViewTitleLeft)
            holder.imageViewStampLeft = cView.findViewById(R.id.imageViewStampLeft)
            holder.imageViewStampDoneLeft = cView.findViewById(R.id.imageViewStampDoneLeft)
            holder.imageViewStampTetsudoLeft = cView.findViewById(R.id.imageViewStampTetsudoLeft)

            holder.imageViewTitleBgRight = cView.findViewById(R.id.imageViewTitleBgRight)
            holder.imageViewNumRight = cView.findViewById(R.id.imageViewNumRight)
            holder.textViewTitleRight = cView.findViewById(R.id.textViewTitleRight)
            holder.imageViewStampRight = cView.findViewById(R.id.imageViewStampRight)
            holder.imageViewStampDoneRight = cView.findViewById(R.id.imageViewStampDoneRight)
            holder.imageViewStampTetsudoRight = cView.findViewById(R.id.imageViewStampTetsudoRight)

            // Listeners are attached only to newly inflated rows and read the cell's tag when
            // clicked, so a reused row reports whatever item getView last stored there; the
            // adapter is passed as the event source, with the item under the key "item".
            holder.layoutLeft?.setOnClickListener( View.OnClickListener {

                val param = HashMap<String, Any>()
                param["item"] = it.tag
                listener.event(this, param)

            } )

            holder.layoutRight?.setOnClickListener( View.OnClickListener {

                val param = HashMap<String, Any>()
                param["item"] = it.tag
                listener.event(this, param)

            } )
        }
        else {
            cView = convertView
            // A reused view with no ViewHolder tag gets an empty holder, whose null fields turn
            // every update below into a no-op for that row.
            holder = convertView.tag as? ViewHolder ?: ViewHolder()
        }

        val preferenceManager = (context.applicationContext as? App)?.preferenceManager

        var item : SpotData? = null

        // The left cell shows item 2*position, so row 1, for example, uses items 2 and 3.
        item = getItem(position * 2)
        if (item != null) {
            // Set back to VISIBLE because a reused row may have hidden this cell for a missing
            // item.
            holder.layoutLeft?.visibility = View.VISIBLE
            holder.imageViewNumLeft?.setImageResource(item.getListNumImage(context))
            holder.imageViewTitleBgLeft?.setBackgroundResource(item.getBgImage(context))
            holder.textViewTitleLeft?.text = item.getSpotTitleText()
            holder.imageViewStampLeft?.setImageResource(item.getStampImage(preferenceManager, context))
            holder.imageViewStampDoneLeft?.visibility = if (item.isUsedApply(preferenceManager)) View.VISIBLE else View.GONE
            holder.imageViewStampTetsudoLeft?.visibility = if (item.isTetsudoStamp()) View.VISIBLE else View.GONE
            holder.layoutLeft?.tag = item
        }
        else {
            // The tag is cleared so a reused row drops its stale item. INVISIBLE rather than GONE
            // keeps the empty cell's space in the row.
            holder.layoutLeft?.tag = null
            holder.layoutLeft?.visibility = View.INVISIBLE
        }

        // The right cell uses the next index, which is past the end on the last row of an
        // odd-length list.
        item = getItem((position * 2) + 1)
        if (item != null) {
            holder.layoutRight?.visibility = View.VISIBLE
            holder.imageViewNumRight?.setImageResource(item.getListNumImage(context))
            holder.imageViewTitleBgRight?.setBackgroundResource(item.getBgImage(context))
            holder.textViewTitleRight?.text = item.getSpotTitleText()
            holder.imageViewStampRight?.setImageResource(item.getStampImage(preferenceManager, context))
            holder.imageViewStampDoneRight?.visibility = if (item.isUsedApply(preferenceManager)) View.VISIBLE else View.GONE
            holder.imageViewStampTetsudoRight?.visibility = if (item.isTetsudoStamp()) View.VISIBLE else View.GONE
            holder.layoutRight?.tag = item
        }
        else {
            holder.layoutRight?.tag = null
            holder.layoutRight?.visibility = View.INVISIBLE
        }

        // Stored on every call, which is how a freshly inflated row gets its holder for later
        // reuse.
        cView.tag = holder

        // リサイズ処理を実施
        resizeManager?.resize(
            YSResizeManager.ScaleType.FitX,
            holder.layoutResizeBase,
            parent
        )

        return cView
    }

}
