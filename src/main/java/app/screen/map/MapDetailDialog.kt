/*
 * Shows a detail dialog for one spot. newInstance stores the SpotData, and onCreateView inflates
 * the layout, fills the photo, title and text views from that data, and wires a button that sends
 * a close result. The scroll view itself is the gesture target: its touch listener passes each
 * event to a drag detector and a pinch detector. Their listeners share scaleFactor,
 * mDrawImageMargin and mOriginalScrollY. Pinching scales the scroll view between 1.0 and 2.0, and
 * dragging moves it within limits that keep the enlarged view covering its original bounds; at a
 * vertical limit the content scrolls instead.
 */
package app.screen.map

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.data.SpotData
import common.dialog.RootDialog
import jp.ne.telriro.greenplannning.rekishikaidostamp.R
import jp.ogwork.gesturetransformableview.gesture.DragGestureDetector
import jp.ogwork.gesturetransformableview.gesture.PinchGestureDetector
import kotlin.math.roundToInt
import lib.preset.calc.CalcUtils
import lib.preset.dialog.DialogResult
import lib.preset.log.DebugLog
import lib.preset.resize.YSResizeManager

class MapDetailDialog : RootDialog() {
    private var layoutResizeBase: View? = null
    private var scrollView: ScrollView? = null
    private var layoutContents: View? = null
    private var imageViewPhoto: ImageView? = null
    private var imageViewTitleBg: ImageView? = null
    private var imageViewNum: ImageView? = null
    private var textViewCopy: TextView? = null
    private var textViewTitle: TextView? = null
    private var textViewPlaceDescript: TextView? = null
    private var textViewSpotName: TextView? = null
    private var imageViewGoBtn: View? = null
    private var textViewSpotDescript: TextView? = null
    /**
     * Set only by newInstance; onCreateView fills the views only when this is non-null.
     */
    private var mSpotData: SpotData? = null

    private var mDragGestureDetector: DragGestureDetector? = null
    private var mPinchGestureDetector: PinchGestureDetector? = null
    /**
     * Always 0, so rotateXY returns the drag delta unchanged, because cos 0 is 1 and sin 0 is 0.
     */
    private val angle: Float = 0f

    /**
     * Scroll position taken at ACTION_DOWN; the drag listener scrolls relative to it once the view
     * hits a vertical limit.
     */
    private var mOriginalScrollY: Int = 0
    /**
     * Inset taken off both drag limits, scaled by zoom; it stays (0, 0) here, so each limit is
     * exactly half the view's growth.
     */
    private var mDrawImageMargin: Point = Point(0, 0)

    /** 現在の拡大率 */
    private var scaleFactor = 1.0f

    /** 拡大縮小率の上限設定 */
    private val limitScaleMax = 2.0f

    /** 拡大縮小率の下限設定 */
    private val limitScaleMin = 1.0f

    private val scaleAction: PinchGestureDetector.PinchGestureListener = object :
        PinchGestureDetector.PinchGestureListener {
        override fun onPinchGestureListener(pinchGestureDetector: PinchGestureDetector?) {
            if (pinchGestureDetector == null) return
            val preDistance: Float = pinchGestureDetector.getPreDistance()
            // A zero previous distance would divide by zero, so the scale is left as is, though it
            // is still applied to the view below.
            if (preDistance != 0f) {
                val distance: Float = pinchGestureDetector.getDistance()
                // Example: at scale 1.5, fingers moving from 100 to 150 px apart give 2.25, which
                // is clamped to 2.0.
                val tmpScale = scaleFactor * (distance / preDistance)

                scaleFactor =
                    if (tmpScale < limitScaleMin) {
                        limitScaleMin
                    } else if (tmpScale > limitScaleMax) {
                        limitScaleMax
                    } else {
                        tmpScale
                    }
            }
            DebugLog.i("scaleAction#scale:" + getPinchTargetView()?.scaleX)
            // The drag limits assume the view grows equally on every side, as it does with the
            // default centre pivot.
            getPinchTargetView()?.scaleX = scaleFactor
            getPinchTargetView()?.scaleY = scaleFactor
            DebugLog.i("scaleAction#tmpScale:" + getPinchTargetView()?.scaleX)
        }
    }

    private val dragAction: DragGestureDetector.DragGestureListener = object :
        DragGestureDetector.DragGestureListener {
        override fun onDragGestureListener(dragGestureDetector: DragGestureDetector?) {
            if (dragGestureDetector == null) return
            var dx = dragGestureDetector.getDeltaX()
            var dy = dragGestureDetector.getDeltaY()

            //补正して実際の移動距離をcalcingXYに計算する。
            val calcingXY = rotateXY(0f, 0f, angle, dx, dy)
            dx = calcingXY.x
            dy = calcingXY.y

            // The delta is in the view's own units; multiplied by the zoom it is in the parent's,
            // so the view stays under the finger at any zoom.
            val nextX: Float = (getPinchTargetView()?.x ?: 0f) + dx * scaleFactor
            // Moves the view by the delta from its current position, before clamping.
            val nextY: Float = (getPinchTargetView()?.y ?: 0f) + dy * scaleFactor

            // limit left and right
            val viewWidth: Float = (getPinchTargetView()?.width?.toFloat() ?: 0f) * scaleFactor
            // 拡大後の右上のx座標と元の幅の差分
            val limitX: Float = (viewWidth - (getPinchTargetView()?.width?.toFloat() ?: 0f)) / 2
            // Example: width 400 at scale 2 gives viewWidth 800 and limitX 200, so x may range
            // from -200 to 200. At scale 1 both limits are 0 and x stays pinned.
            val limitMinX: Float = -(limitX - mDrawImageMargin.x * scaleFactor)
            val limitMaxX: Float = limitX - mDrawImageMargin.x * scaleFactor
            if (nextX < limitMinX) {
                // 左にいきすぎチェック
                getPinchTargetView()?.x = limitMinX
            } else if (nextX > limitMaxX) {
                // 右にいきすぎチェック
                getPinchTargetView()?.x = limitMaxX
            } else {
                getPinchTargetView()?.x = nextX
            }

            // limit top and bottom
            val viewHeight: Float = (getPinchTargetView()?.height?.toFloat() ?: 0f) * scaleFactor
            // 拡大後の右上のy座標と元の高さの差分
            val limitY: Float = (viewHeight - (getPinchTargetView()?.height?.toFloat() ?: 0f)) / 2
            val limitMinY: Float = -(limitY - mDrawImageMargin.y * scaleFactor)
            val limitMaxY: Float = limitY - mDrawImageMargin.y * scaleFactor
            // At either vertical limit the view stops and scrollY is set to the touch-down
            // position minus this event's delta, so the drag scrolls the content instead.
            if (nextY < limitMinY) {
                getPinchTargetView()?.y = limitMinY
                scrollView?.scrollY = mOriginalScrollY - dy.toInt()
            } else if (nextY > limitMaxY) {
                getPinchTargetView()?.y = limitMaxY
                scrollView?.scrollY = mOriginalScrollY - dy.toInt()
            } else {
                getPinchTargetView()?.y = nextY
            }
        }
    }

    override fun onCreateView(
        dialog: Dialog?,
        inflater: LayoutInflater?
    ): View? {
        super.onCreateView(dialog, inflater)
        val view = inflater?.inflate(R.layout.dialog_mapdetail, null)

        layoutResizeBase = view?.findViewById(R.id.layoutResizeBase)
        scrollView = view?.findViewById(R.id.scrollView)
        layoutContents = view?.findViewById(R.id.layoutContents)
        imageViewPhoto = view?.findViewById(R.id.imageViewPhoto)
        imageViewTitleBg = view?.findViewById(R.id.imageViewTitleBg)
        imageViewNum = view?.findViewById(R.id.imageViewNum)
        textViewCopy = view?.findViewById(R.id.textViewCopy)
        textViewTitle = view?.findViewById(R.id.textViewTitle)
        textViewPlaceDescript = view?.findViewById(R.id.textViewPlaceDescript)
        textViewSpotName = view?.findViewById(R.id.textViewSpotName)
        textViewSpotDescript = view?.findViewById(R.id.textViewSpotDescript)
        imageViewGoBtn = view?.findViewById(R.id.imageViewGoBtn)

        val context: Context? = applicationContext

        // With no spot data or no context, every view keeps its layout defaults.
        mSpotData?.let {
            context?.let {
                imageViewPhoto?.setImageResource(mSpotData!!.getPhotoImage(context))
                val displayMetrics = context.resources.displayMetrics
                val baseHeight = 246.0 * displayMetrics.density
                // The photo height follows the image's aspect ratio against a 246 dp base.
                // Example: at density 2 the base is 492 px, so a 600x400 image gives 328 px and a
                // 400x600 image gives 738 px, which is capped to 492.
                var height = baseHeight * mSpotData!!.imageH / mSpotData!!.imageW
                if (height > 246.0 * displayMetrics.density) {
                    height = 246.0 * displayMetrics.density
                }
                val params = imageViewPhoto?.getLayoutParams()
                params?.height = height.roundToInt()
                imageViewPhoto?.setLayoutParams(params)
                imageViewNum?.setImageResource(mSpotData!!.getListNumImage(context))
                imageViewTitleBg?.setBackgroundResource(mSpotData!!.getBgImage(context))
                // An empty second place name keeps the copy to one line. Otherwise the name is
                // added as a second line, and the copy margin, the title margin and the title
                // background height are enlarged to fit.
                if (mSpotData!!.placeName2 == "") {
                    textViewCopy?.setMaxLines(1)
                    textViewCopy?.setText(mSpotData!!.copyText)
                } else {
                    textViewCopy?.setMaxLines(3)
                    textViewCopy?.setText(mSpotData!!.copyText + "\n" + mSpotData!!.placeName2)
                    var marginLayoutParams: ViewGroup.MarginLayoutParams? =
                        textViewCopy?.getLayoutParams() as? ViewGroup.MarginLayoutParams
                    marginLayoutParams?.topMargin = CalcUtils.dpToPx(applicationContext, 4f).roundToInt()
                    textViewCopy?.setLayoutParams(marginLayoutParams)
                    marginLayoutParams = textViewTitle?.getLayoutParams() as? ViewGroup.MarginLayoutParams
                    marginLayoutParams?.topMargin = CalcUtils.dpToPx(applicationContext, 28f).roundToInt()
                    textViewTitle?.setLayoutParams(marginLayoutParams)
                    val layoutParams = imageViewTitleBg?.getLayoutParams()
                    layoutParams?.height = CalcUtils.dpToPx(applicationContext, 73f).roundToInt()
                    imageViewTitleBg?.setLayoutParams(layoutParams)
                }
                textViewTitle?.setText(mSpotData!!.titleText)
                textViewPlaceDescript?.text = mSpotData!!.placeDescriptText
                // Line breaks in the spot title become spaces, so it shows on one line.
                textViewSpotName?.text = mSpotData!!.getSpotTitleText().replace("\n", " ")
                textViewSpotDescript?.text = mSpotData!!.spotDescriptText
                // Reports this screen to analytics, named by spot.
                app?.analyticsManager?.sendScreenName(
                    String.format("スポット詳細画面:%s", mSpotData!!.spotName)
                )
            }
        }
        imageViewGoBtn?.setOnClickListener {
            // The lock stops repeated taps from sending more than one close result.
            if (isLockedEvent()) {
                return@setOnClickListener
            }
            lockEvent()
            // 閉じる
            sendEvent(DialogResult.CLOSE, 1, null)
        }
        // The base layout is fitted on both axes; the contents are fitted by width only, so they
        // can scroll vertically.
        resize(YSResizeManager.ScaleType.FitXY, layoutResizeBase)
        resize(YSResizeManager.ScaleType.FitX, layoutContents, scrollView)

        // The lambda reads the detector fields when a touch arrives, so creating them after this
        // line still works. Returning true consumes every touch, so the scroll view gets no
        // touches of its own.
        getPinchTargetView()?.setOnTouchListener { _, ev ->
            mDragGestureDetector?.onTouchEvent(ev)
            mPinchGestureDetector?.onTouchEvent(ev)
            // Records where the drag began, for the drag listener's limit scrolling.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                mOriginalScrollY = scrollView?.getScrollY() ?: 0
            }
            DebugLog.i("scale:" + scaleFactor)
            true
        }

        mDragGestureDetector = DragGestureDetector(dragAction)
        mPinchGestureDetector = PinchGestureDetector(scaleAction)

        return view
    }

    /**
     * The scroll view is both the pinch target and the drag target.
     */
    private fun getPinchTargetView(): View? {
        return scrollView
    }

    /**
     * 회전이 적용된 X, Y를 계산한다.
     */
    private fun rotateXY(cx: Float, cy: Float, angle: Float, x: Float, y: Float): PointF {
        // Rotates (x, y) about (cx, cy) by angle degrees using the standard 2D rotation formulas.
        val rotate = Math.toRadians(angle.toDouble())
        val calcingX =
            (Math.cos(rotate) * (x - cx) - Math.sin(rotate) * (y - cy) + cx).toFloat()
        val calcingY =
            (Math.sin(rotate) * (x - cx) + Math.cos(rotate) * (y - cy) + cy).toFloat()
        return PointF(calcingX, calcingY)
    }

    override fun getDialogName(): String {
        return "MapDetailDialog"
    }

    companion object {
        /**
         * Creates the dialog with its spot data set before onCreateView runs.
         */
        fun newInstance(spotData: SpotData): MapDetailDialog {
            val dialog = MapDetailDialog()
            dialog.mSpotData = spotData
            return dialog
        }
    }
}
