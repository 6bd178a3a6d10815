// Stand-in for the gesture library jp.ogwork.gesturetransformableview, which is not served: a
// one-finger drag reports how far the finger has moved since it went down, in the dragged view's
// own coordinates.
package jp.ogwork.gesturetransformableview.gesture;

import android.view.MotionEvent;

public class DragGestureDetector {
    public interface DragGestureListener {
        void onDragGestureListener(DragGestureDetector dragGestureDetector);
    }

    private final DragGestureListener mListener;
    private boolean mTracking;
    private float mDownX;
    private float mDownY;
    private float mDeltaX;
    private float mDeltaY;

    public DragGestureDetector(DragGestureListener listener) {
        mListener = listener;
    }

    /**
     * getX and getY are the view's own coordinates, its translation and scale undone, so a view
     * that follows the finger keeps the finger at the point where it went down.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() != 1 || event.getActionMasked() == MotionEvent.ACTION_UP) {
            mTracking = false;
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mTracking) {
            mDeltaX = event.getX() - mDownX;
            mDeltaY = event.getY() - mDownY;
            mListener.onDragGestureListener(this);
            return true;
        }
        mTracking = true;
        mDownX = event.getX();
        mDownY = event.getY();
        return true;
    }

    public float getDeltaX() {
        return mDeltaX;
    }

    public float getDeltaY() {
        return mDeltaY;
    }
}
