/*
 * Supplies a ViewPager with pages that each show one HowToUseData entry's image and description,
 * scaled by a YSResizeManager relative to the pager. Each page's view doubles as its key object,
 * so instantiateItem adds it to the container and destroyItem removes it. Because getItemPosition
 * always reports POSITION_NONE, refreshData and resize, which swap the stored list or manager and
 * call notifyDataSetChanged, make the pager rebuild every page with the new values.
 */
package app.screen.instaPhotos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.data.HowToUseData

import jp.ne.telriro.greenplannning.rekishikaidostamp.R

import lib.preset.resize.YSResizeManager

class HowToUsePagerAdapter(
        val context : Context?, resizeManager: YSResizeManager?, dataList: MutableList<HowToUseData>?, private val parent: ViewPager?) : PagerAdapter() {
    private var mResizeManager : YSResizeManager? = resizeManager
    private var mDataList : MutableList<HowToUseData>? = dataList

    override fun getCount(): Int {
        // The page count is fixed at five and does not follow the size of mDataList.
        return 5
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
        val view = inflater.inflate(R.layout.adapter_howtouse_pager, null)
        val data = mDataList?.get(position)

        // With no list, the page keeps the layout's default image and text but is still resized
        // and added.
        if(data != null) {
            view.findViewById<ImageView>(R.id.imageView).setImageResource(data.photoId)
            view.findViewById<TextView>(R.id.textView).text = data.descript
        }

        mResizeManager?.resize(YSResizeManager.ScaleType.FitX, view, parent)

        container.addView(view)
        return view
    }

    fun refreshData(tutorialDatas: MutableList<HowToUseData>) {
        mDataList = tutorialDatas
        notifyDataSetChanged()
    }

    fun resize(resizeManager: YSResizeManager?) {
        mResizeManager = resizeManager
        notifyDataSetChanged()
    }
}
