/*
 * Lists settings entries as rows that show each entry's title. Row views are reused through a
 * ViewHolder kept in the view tag, and every row is scaled to the parent width.
 */
package app.screen.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.data.SettingsData
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import lib.preset.adapter.OnListAdapterListener
import lib.preset.adapter.YSListAdapter
import lib.preset.resize.YSResizeManager

class SettingsAdapter(context: Context, resizeManager: YSResizeManager, list: List<SettingsData>, listener: OnListAdapterListener?): YSListAdapter<SettingsData>(context, resizeManager, list, listener) {

    companion object {
        private class ViewHolder {
            var layoutResizeBase: View? = null
            var textViewTitle: TextView? = null
        }
    }

    /**
     * Returns null instead of throwing when the position is outside the list, and getView then
     * leaves the title unset.
     */
    override fun getItem(position: Int): SettingsData? {
        return try {
            super.getItem(position)
        }catch (ignored: IndexOutOfBoundsException) {
            null
        }
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var inView = view
        var holder: ViewHolder?
        if (inView == null) {
            inView = this.getInflater().inflate(R.layout.adapter_settings, null)

            holder = ViewHolder()
            holder.layoutResizeBase = inView!!.findViewById(R.id.layoutResizeBase)
            holder.textViewTitle = inView.findViewById(R.id.textViewTitle)
        }else {
            // A recycled view whose tag is not a ViewHolder gets a fresh holder with null fields,
            // so its title is not updated on this pass.
            holder = if(inView.getTag() is ViewHolder) {
                inView.getTag() as ViewHolder
            }else {
                null
            }
            if (holder == null) {
                holder = ViewHolder()
            }
        }


        val data = this.getItem(position)

        if (data != null) {
            holder?.textViewTitle?.text = data.title
        }


        // The holder is stored on every pass so the next recycle of this view finds it.
        inView.tag = holder

        // FitX scales the row against the parent's width each time a row is bound.
        this.getResizeManager()?.resize(YSResizeManager.ScaleType.FitX, holder?.layoutResizeBase, parent)

        return inView
    }

}
