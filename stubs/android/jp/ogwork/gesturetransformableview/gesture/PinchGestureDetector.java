// Stand-in for the gesture library jp.ogwork.gesturetransformableview, which is not served: a
// two-finger pinch reports the spacing of the fingers now and at the event before.
package jp.ogwork.gesturetransformableview.gesture;

import android.view.MotionEvent;

public class PinchGestureDetector {
    public interface PinchGestureListener {
        void onPinchGestureListener(PinchGestureDetector pinchGestureDetector);
    }

    private final PinchGestureListener mListener;
    private float mDistance;
    private float mPreDistance;

    public PinchGestureDetector(PinchGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            mDistance = 0;
            mPreDistance = 0;
            return false;
        }
        float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDistance != 0) {
            mPreDistance = mDistance;
            mDistance = distance;
            mListener.onPinchGestureListener(this);
        } else {
            mPreDistance = distance;
            mDistance = distance;
        }
        return true;
    }

    public float getDistance() {
        return mDistance;
    }

    public float getPreDistance() {
        return mPreDistance;
    }
}
