/*
 * Scales a view tree laid out for a reference screen, 320 by 568 by default, to the real display.
 * Each resize call first records, once per view and keyed by hashCode, its layout size, margins,
 * paddings, minimum size and text size in dp or sp. It then computes display-to-reference ratios
 * and walks the tree top-down, rewriting those values in pixels according to the ScaleType. Since
 * every pass starts from the recorded originals, repeated calls don't compound. Each view hands
 * its data to its children, so a child can scale against its parent's real size instead of the
 * screen.
 */
package lib.preset.resize;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;

import lib.preset.calc.CalcUtils;
import lib.preset.resize.data.YSResizeData;

/*
    (!important) ScrollView is an exception. Resizing does not descend into the children of a ScrollView.
                 When changing the size of the ScrollView contents, change them directly.
*/
public class YSResizeManager {
    /**
     * INSIDE scales everything by one ratio that fits both axes, FitX uses the width ratio, and
     * FitXY stretches margins per axis while sizes and paddings use the smaller ratio.
     */
    public enum ScaleType implements Serializable {
        INSIDE,
        FitX,
        FitXY,
    }

    private final Context dContext;
    private final float dStandardWidth;
    private final float dStandardHeight;

    /**
     * Display size in pixels; it becomes the root's real size and, under FitXY, the root's layout
     * size.
     */
    private float mDisplayWidth;
    private float mDisplayHeight;

    /**
     * Set by each resize call and read by resizeView.
     */
    private ScaleType mType;
    private float mHorizontalRatio;
    private float mVerticalRatio;
    private float mMinRatio;
    private float mMaxRatio;

    /**
     * Recorded originals by view hashCode; the map is created on first use and never cleared, so a
     * view is measured only the first time it is seen.
     */
    private HashMap<Integer, YSResizeData> mInfoMap;

    public YSResizeManager(Context context, float standardWidth, float standardHeight) {
        dContext = context;
        dStandardWidth = standardWidth;
        dStandardHeight = standardHeight;
    }

    public YSResizeManager(Context context) {
        dContext = context;
        dStandardWidth = 320;
        dStandardHeight = 568;
    }

    // -- GETTER ----------------------------------------

    public final float horizontalRatio() {
        // These ratios come from the last resize call and are 0 until then.
        return mHorizontalRatio;
    }

    public final float verticalRatio() {
        return mVerticalRatio;
    }

    public final float minRatio() {
        return mMinRatio;
    }

    public final float maxRatio() {
        return mMaxRatio;
    }

    public final float displayW() {
        return mDisplayWidth;
    }

    public final float displayH() {
        return mDisplayHeight;
    }

    /**
     * Returns the real-to-design width ratio for an already resized view: pixels from its current
     * layout width (its parent's real width when that is negative) over its recorded dp width (its
     * parent's design width when negative). A view recorded as 100 dp and now 188 px gives 1.88.
     * Views with no recorded data get the global horizontal ratio.
     */
    public final float parentFitXScale(View view) {
        if (mInfoMap == null) {
            return horizontalRatio();
        }
        YSResizeData itemData = mInfoMap.get(view.hashCode());
        if (itemData == null) {
            return horizontalRatio();
        }

        float px = view.getLayoutParams().width;
        if (px < 0) {
            px = itemData.parentRealWidth;
        }
        float dp = itemData.width;
        if (dp < 0) {
            dp = itemData.parentInfoWidth;
        }

        return px / dp;
    }

    // -- SETTER ----------------------------------------

    public final void setDeviceSize(float displayWidth, float displayHeight) {
        // Used by the overloads that take no display size, so it must be set before they are
        // called.
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
    }

    // -- CALCULATE LOGIC -------------------------------

    /**
     * APPLY ALL
     */
    public final void resize(ScaleType type, View rootView) {
        resize(type, rootView, mDisplayWidth, mDisplayHeight);
    }

    /**
     * APPLY ALL (MANUAL SET DEVICE SIZE)
     */
    public final void resize(ScaleType type, View rootView, float displayWidth, float displayHeight) {
        resize(type, rootView, null, displayWidth, displayHeight);
    }

    /**
     * APPLY SPECIFIED VIEW AND ITS CHILDREN
     */
    public final void resize(ScaleType type, View view, View parent) {
        resize(type, view, parent, mDisplayWidth, mDisplayHeight);
    }

    /**
     *
     * APPLY SPECIFIED VIEW AND ITS CHILDREN (MANUAL SET DEVICE SIZE)
     *
     * @param type resize control
     * @param view target view
     * @param parent parent view of the target, or null
     * @param displayWidth device width
     * @param displayHeight device height
     */
    public final void resize(ScaleType type, View view, View parent, float displayWidth, float displayHeight) {
        if (view == null) {
            return;
        }

        // Recording runs before anything is rewritten, so values seen the first time are the
        // inflated originals.
        makeSizeInfoMap(view);
        mType = type;
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
        calcRatio(displayWidth, displayHeight);

        // The parent has data only if an earlier call recorded it, since recording starts at view;
        // without it, the view scales against the display.
        YSResizeData parentData = null;
        if (parent != null) {
            parentData = mInfoMap.get(parent.hashCode());
        }
        resizeView(view, parent, parentData);
    }

    // --

    private void calcRatio(float displayWidth, float displayHeight) {
        // A non-positive reference size leaves the ratios as they were.
        if (dStandardWidth <= 0 || dStandardHeight <= 0) {
            return;
        }

        float rW, rH;

        // The shorter display side is matched to the reference width and the longer to the
        // reference height, so rotation doesn't change the ratios. A 1080 by 2272 display against
        // 320 by 568 gives horizontal 3.375, vertical 4, min 3.375 and max 4.
        if (displayWidth < displayHeight) {
            rW = displayWidth;
            rH = displayHeight;
        } else {
            rW = displayHeight;
            rH = displayWidth;
        }

        mHorizontalRatio = rW / dStandardWidth;
        mVerticalRatio = rH / dStandardHeight;
        mMinRatio = Math.min(mHorizontalRatio, mVerticalRatio);
        mMaxRatio = Math.max(mHorizontalRatio, mVerticalRatio);
    }

    private void makeSizeInfoMap(View currentView) {
        if (mInfoMap == null) {
            mInfoMap = new HashMap<>();
        }

        // Only the first visit records a view, and only views whose layout params carry margins
        // get an entry.
        int hash = currentView.hashCode();
        if (!mInfoMap.containsKey(hash)) {
            YSResizeData itemData = new YSResizeData();
            ViewGroup.MarginLayoutParams marginParams = null;

            ViewGroup.LayoutParams layoutParams = currentView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginParams = (ViewGroup.MarginLayoutParams)layoutParams;
            }

            /* MAKE MAP */

            if (marginParams != null) {
                // Widths and heights of 0 or less keep their raw value so MATCH_PARENT and
                // WRAP_CONTENT survive; positive ones become dp.
                itemData.width =
                    marginParams.width <= 0
                        ? marginParams.width
                        : CalcUtils.pxToDp(dContext, marginParams.width);
                itemData.height =
                    marginParams.height <= 0
                        ? marginParams.height
                        : CalcUtils.pxToDp(dContext, marginParams.height);
                itemData.minWidth = CalcUtils.pxToDp(dContext, currentView.getMinimumWidth());
                itemData.minHeight = CalcUtils.pxToDp(dContext, currentView.getMinimumHeight());
                itemData.leftMargin = CalcUtils.pxToDp(dContext, marginParams.leftMargin);
                itemData.rightMargin = CalcUtils.pxToDp(dContext, marginParams.rightMargin);
                itemData.topMargin = CalcUtils.pxToDp(dContext, marginParams.topMargin);
                itemData.bottomMargin = CalcUtils.pxToDp(dContext, marginParams.bottomMargin);
                itemData.leftPadding = CalcUtils.pxToDp(dContext, currentView.getPaddingLeft());
                itemData.rightPadding = CalcUtils.pxToDp(dContext, currentView.getPaddingRight());
                itemData.topPadding = CalcUtils.pxToDp(dContext, currentView.getPaddingTop());
                itemData.bottomPadding = CalcUtils.pxToDp(dContext, currentView.getPaddingBottom());
                if (currentView instanceof TextView) {
                    // Text size is stored in sp, as pixels divided by scaledDensity.
                    float sp = ((TextView) currentView).getTextSize() / dContext.getResources().getDisplayMetrics().scaledDensity;
                    itemData.textSize = sp;
                }
                mInfoMap.put(hash, itemData);
            }
        }

        // Children are visited even when the parent was recorded earlier, so views added later
        // still get an entry; recording, unlike resizing, also enters ScrollView children.
        if (currentView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)currentView).getChildCount(); i++) {
                View cv = ((ViewGroup)currentView).getChildAt(i);
                makeSizeInfoMap(cv);
            }
        }
    }

    private void resizeView(View view, View parentView, YSResizeData parentData) {
        if (view == null) {
            return;
        }
        if (mInfoMap == null) {
            return;
        }

        YSResizeData thisData = mInfoMap.get(view.hashCode());
        // Views without stored size info are skipped, but their children are still resized
        if (thisData != null) {
            /* SET PARENT DATA */
            {
                // Children run after their parent has been rewritten, so the parent's layout width
                // is already in pixels; with its recorded dp width it gives the child's ratio, so
                // 200 dp now 400 px means 2. A parent size or dp of 0 or less falls back to the
                // parent's own inherited values. A view with no parent data takes the display size
                // against the reference size.
                if (parentView != null && parentData != null) {
                    // REAL MEASURE
                    float px = parentView.getLayoutParams().width;
                    float dp = parentData.width;
                    if (px <= 0) {
                        px = parentData.parentRealWidth;
                    }
                    if (dp <= 0) {
                        dp = parentData.parentInfoWidth;
                    }
                    thisData.parentRealWidth = px;
                    thisData.parentInfoWidth = dp;

                    px = parentView.getLayoutParams().height;
                    dp = parentData.height;
                    if (px <= 0) {
                        px = parentData.parentRealHeight;
                    }
                    if (dp <= 0) {
                        dp = parentData.parentInfoHeight;
                    }
                    thisData.parentRealHeight = px;
                    thisData.parentInfoHeight = dp;
                } else {
                    // BASE DEVICE
                    thisData.parentRealWidth  = mDisplayWidth;
                    thisData.parentInfoWidth  = dStandardWidth;
                    thisData.parentRealHeight = mDisplayHeight;
                    thisData.parentInfoHeight = dStandardHeight;
                }
            }

            // --

            ViewGroup.MarginLayoutParams marginParams = null;

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginParams = (ViewGroup.MarginLayoutParams)layoutParams;
            }

            // -- RESIZE FROM STORED SIZES --

            if (marginParams != null) {
                float w  = thisData.width;
                float h  = thisData.height;
                float iW = thisData.minWidth;
                float iH = thisData.minHeight;
                float lM = thisData.leftMargin;
                float rM = thisData.rightMargin;
                float uM = thisData.topMargin;
                float dM = thisData.bottomMargin;
                float lP = thisData.leftPadding;
                float rP = thisData.rightPadding;
                float uP = thisData.topPadding;
                float dP = thisData.bottomPadding;
                float s  = thisData.textSize;

                // mType must not be null here, or the switch throws.
                switch (mType) {
                    case INSIDE: {
                        // At the root, the frame becomes the reference size times the smaller
                        // display ratio, whatever the view's own size: with 1080 by 2272 that is
                        // min(3.375, 4) = 3.375, giving 1080 by 1917. Under a parent, the smaller
                        // of the parent's real-to-design ratios scales positive sizes, and
                        // negative ones stay.
                        float r = Math.min(mDisplayWidth / dStandardWidth, mDisplayHeight / dStandardHeight);

                        if (parentView != null) {
                            r = Math.min(thisData.parentRealWidth / thisData.parentInfoWidth, thisData.parentRealHeight / thisData.parentInfoHeight);
                            w = w < 0 ? w : w * r;
                            h = h < 0 ? h : h * r;
                        } else {
                            w = dStandardWidth * r;
                            h = dStandardHeight * r;
                        }

                        // Margins, paddings, minimum sizes and text size all use the same ratio.
                        iW = iW * r;
                        iH = iH * r;
                        lM = lM * r;
                        rM = rM * r;
                        uM = uM * r;
                        dM = dM * r;
                        lP = lP * r;
                        rP = rP * r;
                        uP = uP * r;
                        dP = dP * r;
                        s = s * r;
                    } break;

                    case FitX: {
                        float r = mHorizontalRatio;

                        // With parent data only the parent's width ratio is used, for heights too.
                        if (parentView != null && parentData != null) {
                            r = thisData.parentRealWidth / thisData.parentInfoWidth;
                            w = w < 0 ? w : w * r;
                            h = h < 0 ? h : h * r;
                        } else {
                            float sw, sh;

                            // At the root the reference sides are swapped in landscape, matching
                            // calcRatio, so the view spans about the display; only negative sizes
                            // are kept, and a stored 0 also becomes the full side.
                            if (mDisplayWidth < mDisplayHeight) {
                                sw = dStandardWidth;
                                sh = dStandardHeight;
                            } else {
                                sw = dStandardHeight;
                                sh = dStandardWidth;
                            }

                            w = w < 0 ? w : sw * r;
                            h = h < 0 ? h : sh * r;
                        }

                        iW = iW * r;
                        iH = iH * r;
                        lM = lM * r;
                        rM = rM * r;
                        uM = uM * r;
                        dM = dM * r;
                        lP = lP * r;
                        rP = rP * r;
                        uP = uP * r;
                        dP = dP * r;
                        s = s * r;
                    } break;

                    case FitXY: {
                        float offsetH = 0;
                        float offsetV = 0;

                        // Under a parent, positive sizes scale by the smaller ratio, and the
                        // offset is half the gap to the per-axis stretched size: a 100 dp height
                        // with vertical 4 and min 3.375 becomes 337.5 px, with an offset of (400 -
                        // 337.5) / 2 = 31.25. At the root, positive sizes take the full display.
                        if (parentView != null) {
                            if (w > 0) {
                                w = w * mMinRatio;
                                offsetH = (thisData.width * mHorizontalRatio - w) / 2;
                            }
                            if (h > 0) {
                                h = h * mMinRatio;
                                offsetV = (thisData.height * mVerticalRatio - h) / 2;
                            }
                        } else {
                            if (w > 0) {
                                w = mDisplayWidth;
                            }
                            if (h > 0) {
                                h = mDisplayHeight;
                            }
                        }

                        iW = iW * mMinRatio;
                        iH = iH * mMinRatio;

                        // Margins stretch per axis, and only non-zero ones get the offset, which
                        // keeps the smaller view centred in its stretched slot.
                        lM = lM * mHorizontalRatio;
                        lM = lM == 0 ? lM : lM + offsetH;
                        rM = rM * mHorizontalRatio;
                        rM = rM == 0 ? rM : rM + offsetH;

                        uM = uM * mVerticalRatio;
                        uM = uM == 0 ? uM : uM + offsetV;
                        dM = dM * mVerticalRatio;
                        dM = dM == 0 ? dM : dM + offsetV;

                        lP = lP * mMinRatio;
                        rP = rP * mMinRatio;
                        uP = uP * mMinRatio;
                        dP = dP * mMinRatio;
                        s = s * mMinRatio;
                    } break;
                }

                // Rounding up leaves MATCH_PARENT (-1) and WRAP_CONTENT (-2) unchanged, since they
                // are already whole.
                marginParams.width = (int) Math.ceil(w);
                marginParams.height = (int) Math.ceil(h);
                marginParams.setMargins(
                    (int) Math.ceil(lM),
                    (int) Math.ceil(uM),
                    (int) Math.ceil(rM),
                    (int) Math.ceil(dM));

                // The layout params are set back so the new size and margins take effect.
                view.setLayoutParams(marginParams);
                view.setMinimumWidth((int) Math.ceil(iW));
                view.setMinimumHeight((int) Math.ceil(iH));
                view.setPadding(
                    (int) Math.ceil(lP),
                    (int) Math.ceil(uP),
                    (int) Math.ceil(rP),
                    (int) Math.ceil(dP));

                // s is the recorded sp times the ratio, applied as pixels.
                if (view instanceof TextView) {
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, s);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int sizeMin = ((TextView) view).getAutoSizeMinTextSize();
                        int sizeMax = (int) Math.ceil(s);
                        int step = ((TextView) view).getAutoSizeStepGranularity();
                        // A negative minimum means auto-size is off. Otherwise the maximum is
                        // capped at the scaled size, in px like the values read here. Preset
                        // sizes (step -1), or a scaled size at or below the minimum, can't be set
                        // that way and keep their configuration.
                        if (sizeMin >= 0 && sizeMax > sizeMin && step > 0) {
                            ((TextView) view).setAutoSizeTextTypeUniformWithConfiguration(
                                sizeMin, sizeMax, step, TypedValue.COMPLEX_UNIT_PX);
                        }
                    }
                }
            }
        }

        // --

        if (view instanceof ScrollView) {
            // The ScrollView itself was resized above; only its descendants are left out.
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // thisData becomes the child's parentData and may be null, in which case the child
                // scales against the display.
                resizeView(((ViewGroup) view).getChildAt(i), view, thisData);
            }
        }
    }
}
