/*
 * Builds ViewPager pages from a list of SpotData lists, one page per inner list, each holding a
 * ListView of its spots under a header image chosen by page number. Tapping a row is forwarded
 * through StampPagerAdapterListener.onClickedCell with that row's SpotData. Page views serve as
 * their own key objects, and since getItemPosition always returns POSITION_NONE, refreshData and
 * resize make the pager rebuild every page after notifyDataSetChanged.
 */
package app.screen.instaPhotos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.data.SpotData
import app.screen.stamp.StampAdapter

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.adapter.OnListAdapterListener
import lib.preset.resize.YSResizeManager
import lib.preset.resource.ResourceUtils

class StampPagerAdapter(
        val context : Context?, resizeManager: YSResizeManager?, dataList: MutableList<MutableList<SpotData>>?, private val parent: ViewPager?, val listener: StampPagerAdapterListener?) : PagerAdapter() {
    private var mResizeManager : YSResizeManager? = resizeManager
    private var mDataList : MutableList<MutableList<SpotData>>? = dataList

    override fun getCount(): Int {
        // A null list yields no pages.
        return mDataList?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as? View
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context?.applicationContext)
        val view = inflater.inflate(R.layout.adapter_stamp_pager, null)
        val datas = mDataList?.get(position)

        if(context != null) {
            view.findViewById<ImageView>(R.id.imageViewKubun)?.let {
                // Drawable names are one-based and zero-padded to two digits: position 0 loads
                // kubun01 and position 11 loads kubun12.
                it.setImageResource(ResourceUtils.getDrawableIdByFileName(context, String.format("kubun%02d", position + 1)))
            }
            view.findViewById<ListView>(R.id.listView).apply {
                // Without a resize manager the ListView gets no adapter and stays empty.
                if(mResizeManager != null) {
                    val resizeManager = mResizeManager
                    val listAdapterListener = OnListAdapterListener { _, dataMap ->
                        val data = dataMap["item"] as? SpotData ?: return@OnListAdapterListener

                        listener?.onClickedCell(data)
                    }
                    adapter = StampAdapter(this@StampPagerAdapter.context, resizeManager!!, datas!!, listAdapterListener)
                }
            }
        }

        // Only the viewResizeBase subview is scaled, not the whole inflated page.
        mResizeManager?.resize(YSResizeManager.ScaleType.FitX, view.findViewById(R.id.viewResizeBase), parent)

        container.addView(view)
        return view
    }

    fun refreshData(datas: MutableList<MutableList<SpotData>>) {
        mDataList = datas
        notifyDataSetChanged()
    }

    fun resize(resizeManager: YSResizeManager?) {
        mResizeManager = resizeManager
        notifyDataSetChanged()
    }
}
