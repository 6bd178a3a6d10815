// Stand-in for the gesture library jp.ogwork.gesturetransformableview, which is not served: a
// one-finger drag reports how far the finger moved since the last event.
package jp.ogwork.gesturetransformableview.gesture;

import android.view.MotionEvent;

public class DragGestureDetector {
    public interface DragGestureListener {
        void onDragGestureListener(DragGestureDetector dragGestureDetector);
    }

    private final DragGestureListener mListener;
    private boolean mTracking;
    private float mLastX;
    private float mLastY;
    private float mDeltaX;
    private float mDeltaY;

    public DragGestureDetector(DragGestureListener listener) {
        mListener = listener;
    }

    /**
     * Screen coordinates are used, since the dragged view itself moves under the finger.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() != 1 || event.getActionMasked() == MotionEvent.ACTION_UP) {
            mTracking = false;
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mTracking) {
            mDeltaX = event.getRawX() - mLastX;
            mDeltaY = event.getRawY() - mLastY;
            mListener.onDragGestureListener(this);
        }
        mTracking = true;
        mLastX = event.getRawX();
        mLastY = event.getRawY();
        return true;
    }

    public float getDeltaX() {
        return mDeltaX;
    }

    public float getDeltaY() {
        return mDeltaY;
    }
}
