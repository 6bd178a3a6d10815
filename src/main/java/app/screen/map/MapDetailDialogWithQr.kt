/*
 * Shows a dialog with the details of one spot, looked up by id in newInstance, and lets the user
 * zoom and pan its content. onCreateView inflates the layout, fills the photo, titles and texts
 * from the SpotData, sizes the photo and title area, and wires two buttons that both close the
 * dialog with different result codes. A touch listener on the scroll view feeds every event to a
 * drag detector and a pinch detector. Their listeners share scaleFactor: a pinch changes the zoom
 * within 1 to 2, and a drag moves the view within bounds derived from that zoom. onResume enables
 * or dims the QR button from the stored stamp state.
 */
package app.screen.map

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.util.DisplayMetrics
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

class MapDetailDialogWithQr: RootDialog(){

    companion object{
        /**
         * Builds the dialog for a spot id; if the SpotData lookup yields null, onCreateView leaves
         * the content views unfilled but still wires the buttons and gestures.
         */
        fun newInstance(spotId: Int): MapDetailDialogWithQr {
            val dialog = MapDetailDialogWithQr()
            dialog.mSpotData = SpotData.getDataWithSpotId(spotId)
            return dialog
        }

    }


    //拡大率の上下限
    private val limitScaleMin = 1.0f
    /**
     * Bounds for scaleFactor, applied in scaleAction on every pinch step.
     */
    private val limitScaleMax = 2.0f
    //Model
    private var mSpotData:SpotData? = null
    //gesture
    private var mPinchGestureDetector: PinchGestureDetector? = null
    private var mDragGestureDetector: DragGestureDetector? = null

    //view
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
    private var textViewSpotDescript: TextView? = null
    private var imageViewGoBtn: View? = null
    private var textViewQrAttention: TextView? = null
    private var imageViewQrBtn: View? = null


    override fun getDialogName(): String {
        return "MapDetailDialogWithQr"
    }


    override fun onCreateView(dialog: Dialog?, inflater: LayoutInflater?): View? {
        super.onCreateView(dialog, inflater)

        val v = inflater?.inflate(R.layout.dialog_mapdetailwithqr, null)

        //view
        layoutResizeBase = v?.findViewById(R.id.layoutResizeBase)
        scrollView = v?.findViewById(R.id.scrollView)

        layoutContents = v?.findViewById(R.id.layoutContents)
        imageViewPhoto = v?.findViewById(R.id.imageViewPhoto)
        imageViewTitleBg = v?.findViewById(R.id.imageViewTitleBg)
        imageViewNum = v?.findViewById(R.id.imageViewNum)
        textViewCopy = v?.findViewById(R.id.textViewCopy)
        textViewTitle = v?.findViewById(R.id.textViewTitle)
        textViewPlaceDescript = v?.findViewById(R.id.textViewPlaceDescript)
        textViewSpotName = v?.findViewById(R.id.textViewSpotName)
        textViewSpotDescript = v?.findViewById(R.id.textViewSpotDescript)
        imageViewGoBtn = v?.findViewById(R.id.imageViewGoBtn)
        textViewQrAttention = v?.findViewById(R.id.textViewQrAttention)
        imageViewQrBtn = v?.findViewById(R.id.imageViewQrBtn)

        val applicationContext: Context? = this.applicationContext
        // Content is filled only when both the spot and the application context are present.
        if (mSpotData != null && applicationContext != null){
            val spot: SpotData = mSpotData!!

            imageViewPhoto?.setImageResource(spot.getPhotoImage(applicationContext))

            //addition:photo1の高さ調整
            val displayMetrics: DisplayMetrics = applicationContext.resources.displayMetrics
            // The photo width is fixed at 246 dp in pixels, and the height follows the image's
            // aspect ratio, capped at the width. Example: at density 2 the width is 492 px; a
            // 400x600 image gives 738, capped to 492, while a 600x400 image gives 328.
            val photoRealWdPx = 246.0 * displayMetrics.density
            val photoRealHdPx = (spot.imageH * photoRealWdPx) / spot.imageW
            var calcHeight: Double = photoRealHdPx

            if (calcHeight > photoRealWdPx){ //上限
                calcHeight = photoRealWdPx
            }

            val layoutParams = imageViewPhoto?.getLayoutParams()
            layoutParams?.height = calcHeight.roundToInt()
            imageViewPhoto?.setLayoutParams(layoutParams)

            imageViewNum?.setImageResource(spot.getListNumImage(applicationContext))

            //for image resource
            imageViewTitleBg?.setBackgroundResource(spot.getBgImage(applicationContext))

            //placeName2があればtopMargin指定
            if (spot.placeName2 == ""){
                // With no second place name the copy stays on one line. Otherwise the second name
                // is appended on a new line, up to three lines are allowed, and the copy margin,
                // title margin and title background height are set to 4, 28 and 73 dp.
                textViewCopy?.setMaxLines(1)
                textViewCopy?.setText(spot.copyText)
            }else{
                textViewCopy?.setMaxLines(3)

                textViewCopy?.setText(spot.copyText + "\n" + spot.placeName2)

                // マージンを設定
                val layoutParams: ViewGroup.MarginLayoutParams? = textViewCopy?.getLayoutParams() as? ViewGroup.MarginLayoutParams
                layoutParams?.topMargin = CalcUtils.dpToPx(applicationContext, 4f).roundToInt()
                textViewCopy?.setLayoutParams(layoutParams)

                val layoutParams2: ViewGroup.MarginLayoutParams? = textViewTitle?.getLayoutParams() as? ViewGroup.MarginLayoutParams
                layoutParams2?.topMargin = CalcUtils.dpToPx(applicationContext, 28f).roundToInt()
                textViewTitle?.setLayoutParams(layoutParams2)

                val layoutParams3: ViewGroup.LayoutParams? = imageViewTitleBg?.getLayoutParams()
                if (layoutParams3 != null) {
                    layoutParams3.height = CalcUtils.dpToPx(applicationContext, 73f).roundToInt()
                }
                imageViewTitleBg?.setLayoutParams(layoutParams3)

            }

            textViewTitle?.setText(spot.titleText)
            textViewPlaceDescript?.setText(spot.placeDescriptText)
            textViewSpotName?.setText(spot.getSpotTitleText())
            textViewSpotDescript?.setText(spot.spotDescriptText)

            //QR利用の案内文。スポットごとに異なる
            var attention: String = ""
            // The attention text is chosen by spot id: 67 and 64 each have their own text, and
            // every other spot gets the default one.
            if (spot.spotId == 67){
                attention = "当施設では、球場エリアに設置しているQRコードを読み取ってスタンプを取得してください。"
            }else if (spot.spotId == 64){
                attention = "当施設では、施設内に設置しているQRコードを読み取ってスタンプを取得してください。"
            }else{
                attention = "館内ではGPSが機能しないことがあります。その場合には、展示室入口に設置しているQRコードを読み取ることでスタンプを獲得することができます。"
            }

            textViewQrAttention?.setText(attention)

            // The screen name sent to analytics includes the spot name; nothing is sent when app
            // is null.
            if(this.app != null){
                this.app?.analyticsManager?.sendScreenName(String.format("スポット詳細画面:%s", spot.spotName))
            }
        }

        // The first tap locks events, so later taps on either button are ignored and only one
        // result is sent; this button reports code 1.
        imageViewGoBtn?.setOnClickListener(View.OnClickListener {
            if (isLockedEvent()) {
                return@OnClickListener
            }
            lockEvent()

            sendEvent(DialogResult.CLOSE, 1, null)
        })

        // Same lock as the other button; this one reports code 2 with the same CLOSE result.
        imageViewQrBtn?.setOnClickListener(View.OnClickListener {
            if (isLockedEvent()) {
                return@OnClickListener
            }
            lockEvent()

            sendEvent(DialogResult.CLOSE, 2, null)
        })

        //拡大縮小
        resize(YSResizeManager.ScaleType.FitXY, layoutResizeBase)
        resize(YSResizeManager.ScaleType.FitX, layoutContents, scrollView)

        // pinchTargetView is the scroll view itself, so zoom and pan transform the whole scroll
        // view.
        val pinchTargetView = this.pinchTargetView
        if (pinchTargetView != null) {
            pinchTargetView.setOnTouchListener(View.OnTouchListener { view: View?, event: MotionEvent ->
                mDragGestureDetector?.onTouchEvent(event)
                mPinchGestureDetector?.onTouchEvent(event)
                val e = event.action
                if (e == MotionEvent.ACTION_DOWN) {
                    // The scroll position at finger down is the base that dragAction scrolls from
                    // when a vertical drag hits its limit.
                    mOriginalScrollY = scrollView?.getScrollY() ?: 0
                }

                DebugLog.i("scale:" + scaleFactor)
                true
            })
        }
        // The detectors are created after the listener is registered; the null-safe calls in the
        // listener skip any event that arrives before they exist.
        mDragGestureDetector = DragGestureDetector(dragAction)
        mPinchGestureDetector = PinchGestureDetector(scaleAction)

        return v
    }


    override fun onResume() {
        super.onResume()

        //stampのenable:取得済みならQRボタンを無効化
        if (mSpotData != null){
            val spot:SpotData = mSpotData!!
            // Only for spots 61, 64 and 67 is the QR button enabled, and only while that stamp has
            // not been got yet. If app or preferenceManager is null, the elvis yields true and the
            // button is disabled. Other spot ids leave the enabled state untouched. This runs on
            // every resume, so the state is read afresh each time.
            if (spot.spotId == 61){
                imageViewQrBtn?.setEnabled(!(app?.preferenceManager?.isGotStamp(61) ?: true))
            }else if(spot.spotId == 64){
                imageViewQrBtn?.setEnabled(!(app?.preferenceManager?.isGotStamp(64) ?: true))
            }else if(spot.spotId == 67){
                imageViewQrBtn?.setEnabled(!(app?.preferenceManager?.isGotStamp(67) ?: true))
            }
        }

        //enabledの設定
        if (imageViewQrBtn?.isEnabled == true){
            // A disabled button is dimmed to 0.3 alpha so its state is visible.
            imageViewQrBtn?.setAlpha(1.0f)
        }else{
            imageViewQrBtn?.setAlpha(0.3f)
        }
    }


    //Inner class
    private val scaleAction: PinchGestureDetector.PinchGestureListener = object : PinchGestureDetector.PinchGestureListener {
        // Called by the pinch detector while the fingers move; it multiplies the zoom step by step
        // rather than setting it absolutely.
        override fun onPinchGestureListener(pinchDetector: PinchGestureDetector?) {

            if (pinchDetector == null) {
                return
            }

            //scale
            if(pinchDetector.getPreDistance() != 0f){
                // The ratio of current to previous finger distance is multiplied into scaleFactor
                // and clamped. Example: 1.5 × 300/200 = 2.25, clamped to 2.0; 1.2 × 150/200 = 0.9,
                // raised to 1.0. With a previous distance of 0 the division is skipped and the
                // current factor is reapplied unchanged.
                val pinchScale: Float = pinchDetector.getDistance() / pinchDetector.getPreDistance()
                val tmpScale: Float = scaleFactor * pinchScale

                //limit
                if (tmpScale < limitScaleMin) {
                    //スケール下限チェック
                    scaleFactor = limitScaleMin
                }else if (tmpScale > limitScaleMax){
                    //スケール上限チェック
                    scaleFactor = limitScaleMax
                } else {
                    scaleFactor = tmpScale
                }
            }

            DebugLog.i("scaleAction#scale:" + pinchTargetView?.scaleX)
            // The same factor goes on both axes, so the content keeps its proportions.
            pinchTargetView?.setScaleX(scaleFactor)
            pinchTargetView?.setScaleY(scaleFactor)
            DebugLog.i("scaleAction#tmpScale:" + pinchTargetView?.scaleX)
        }
    }


    //for rotate
    private var angle: Float = 0f
    /**
     * Shared state: written by scaleAction, read by dragAction for bounds and movement, and logged
     * by the touch listener.
     */
    private var scaleFactor = 1.0f
    private var mDrawImageMargin = Point()
    /**
     * Set at ACTION_DOWN in the touch listener and read by dragAction.
     */
    private var mOriginalScrollY = 0
    private val dragAction: DragGestureDetector.DragGestureListener = object :
        DragGestureDetector.DragGestureListener {
        override fun onDragGestureListener(dragGestureDetector: DragGestureDetector?) {
            if (dragGestureDetector == null) {
                return
            }
            // Per-event finger movement reported by the drag detector.
            val dx = dragGestureDetector.deltaX
            val dy = dragGestureDetector.deltaY
            // The drag delta is rotated by angle, which is 0 here, so it passes through unchanged.
            // It is then multiplied by scaleFactor, which turns the view's own units into the
            // parent's, so the view stays under the finger at any zoom.
            val center = rotateXY(0f, 0f, angle, dx, dy)
            val transX = (pinchTargetView?.getX() ?: 0f) + center.x * scaleFactor
            val transY = (pinchTargetView?.getY() ?: 0f) + center.y * scaleFactor

            //スケール考慮
            val scaleW: Float = (pinchTargetView?.getWidth()?.toFloat() ?: 0f) * scaleFactor
            // The view may move by half the extra size the zoom adds on each side. Example: width
            // 1000 at scaleFactor 1.5 gives scaleW 1500 and limitX 250, so X stays within
            // -250..250. At scaleFactor 1 the limit is 0 and the view cannot move.
            val scaleH: Float = (pinchTargetView?.getHeight()?.toFloat() ?: 0f) * scaleFactor

            //可動範囲
            var limitX = (scaleW - (pinchTargetView?.getWidth()?.toFloat() ?: 0f)) / 2.0f
            limitX -=  (mDrawImageMargin.x * scaleFactor) //リサイズ後の値から直接引く

            // The new X is clamped to the range; past either end the view is pinned to that end.
            if (transX < -limitX){
                pinchTargetView?.setX(-limitX)
            }else if (transX > limitX){
                pinchTargetView?.setX(limitX)
            }else{
                pinchTargetView?.setX(transX)
            }

            var limitY = (scaleH - (pinchTargetView?.getHeight()?.toFloat() ?: 0f)) / 2.0f
            limitY -=  (mDrawImageMargin.y * scaleFactor) //リサイズ後の値から直接引く

            // When the vertical position reaches either limit, the view is pinned there and the
            // scroll view is scrolled instead, to the finger-down position minus this event's
            // delta y.
            if (transY < -limitY){
                pinchTargetView?.setY(-limitY)
                //移動分
                scrollView?.setScrollY((mOriginalScrollY)-(center.y.toInt()))
            }else if (transY > limitY){
                pinchTargetView?.setY(limitY)
                //移動分
                scrollView?.setScrollY((mOriginalScrollY)-(center.y.toInt()))
            }else{
                pinchTargetView?.setY(transY)
            }

        }
    }


    //for rotate
    private fun rotateXY(cx: Float, cy: Float, angle: Float, x: Float, y: Float): PointF {
        // Rotates point (x, y) around (cx, cy) by angle degrees using the rotation matrix.
        // Example: angle 90 turns (1, 0) about the origin into (0, 1), within float rounding.
        val newX: Float
        val newY: Float
        val cosR: Double = kotlin.math.cos(Math.toRadians(angle.toDouble()))
        val sinR: Double = kotlin.math.sin(Math.toRadians(angle.toDouble()))

        newX = ((x - cx) * cosR - (y - cy) * sinR + cx).toFloat()
        newY = ((x - cx) * sinR + (y - cy) * cosR + cy).toFloat()
        return PointF(newX, newY)
    }

    /**
     * A getter that reads scrollView each time, so it is null until onCreateView assigns the view.
     */
    private val pinchTargetView: View?
        get() = scrollView
}
