/*
 * Recognises two-finger gestures by driving a TwoFingerGestureDetector's state from raw touch
 * events. When a second pointer goes down, the detector is set up and both pointers are checked
 * against an edge-slop margin around the screen. The gesture starts only once neither pointer lies
 * in that margin, and until then the detector is marked sloppy. While the gesture is in progress,
 * moves go to the detector's listener, and a cancel or pointer-up ends it.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

final class TwoFingerGestureHandler extends GestureHandler {
    private TwoFingerGestureDetector detector;

    public TwoFingerGestureHandler(Context context) {
        super();
        detector = new TwoFingerGestureDetector(context, new TwoFingerGestureForwarder(this));
    }

    @Override
    final public boolean isInProgress() {
        // Reads the detector flag that onTouchEvent sets once both pointers are clear of the
        // screen edges.
        return detector.inProgress;
    }

    @Override
    final public boolean onTouchEvent(MotionEvent motionEvent) {
        int pointerIndex = 0;
        TwoFingerGestureDetector detector = this.detector;
        // getAction keeps the pointer-index bits, so ACTION_POINTER_DOWN matches only pointer 0
        // going down and ACTION_POINTER_2_DOWN only pointer 1.
        int action = motionEvent.getAction();
        if (!detector.inProgress) {
            if (action != MotionEvent.ACTION_POINTER_DOWN && action != MotionEvent.ACTION_POINTER_2_DOWN || motionEvent.getPointerCount() < 2) {
                // A sloppy gesture is re-checked on each move: it starts as soon as both pointers
                // leave the edge margin, and until then the focus follows the pointer that is
                // inside the screen area.
                if (action == MotionEvent.ACTION_MOVE && detector.sloppyGesture) {
                    float edgeSlop = detector.edgeSlop;
                    float rightSlop = detector.rightSlopEdge;
                    float bottomSlop = detector.bottomSlopEdge;
                    float rawX = motionEvent.getRawX();
                    float rawY = motionEvent.getRawY();
                    float secondRawX = TwoFingerGestureDetector.getSecondRawX(motionEvent);
                    float secondRawY = TwoFingerGestureDetector.getSecondRawY(motionEvent);
                    // A pointer is sloppy when its raw screen position lies within edgeSlop of any
                    // edge; e.g. with edgeSlop 20 on a 1080-wide screen, rightSlop is 1060, so
                    // rawX 1070 counts.
                    boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightSlop || rawY > bottomSlop;
                    boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop
                            || secondRawX > rightSlop || secondRawY > bottomSlop;
                    if (firstSloppy && secondSloppy) {
                        detector.focusX = -1.0F;
                        detector.focusY = -1.0F;
                    } else if (firstSloppy) {
                        detector.focusX = motionEvent.getX(1);
                        detector.focusY = motionEvent.getY(1);
                    } else if (secondSloppy) {
                        detector.focusX = motionEvent.getX(0);
                        detector.focusY = motionEvent.getY(0);
                    } else {
                        detector.sloppyGesture = false;
                        detector.inProgress = true;
                    }
                } else if ((action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_2_UP) && detector.sloppyGesture) {
                    // the pointer that stays down is the one that did not go up
                    if ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
                        pointerIndex = 1;
                    }
                    // E.g. ACTION_POINTER_2_UP is 0x106, whose index bits give 1, so pointerIndex
                    // stays 0 and focus moves to the first pointer.
                    detector.focusX = motionEvent.getX(pointerIndex);
                    detector.focusY = motionEvent.getY(pointerIndex);
                }
            } else {
                // Slop edges are recomputed from the current display size each time a gesture
                // begins, so a changed screen size is picked up.
                DisplayMetrics displayMetrics = detector.context.getResources().getDisplayMetrics();
                detector.rightSlopEdge = displayMetrics.widthPixels - detector.edgeSlop;
                detector.bottomSlopEdge = displayMetrics.heightPixels - detector.edgeSlop;
                detector.reset();
                // reset runs before the snapshot is taken; MotionEvent.obtain keeps a copy, since
                // the passed event may be reused by the platform after dispatch.
                detector.previousEvent = MotionEvent.obtain(motionEvent);
                detector.timeDelta = 0L;
                detector.updateState(motionEvent);
                float edgeSlop = detector.edgeSlop;
                float rightSlop = detector.rightSlopEdge;
                float bottomSlop = detector.bottomSlopEdge;
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();
                float secondRawX = TwoFingerGestureDetector.getSecondRawX(motionEvent);
                float secondRawY = TwoFingerGestureDetector.getSecondRawY(motionEvent);
                boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightSlop || rawY > bottomSlop;
                boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop
                        || secondRawX > rightSlop || secondRawY > bottomSlop;
                if (firstSloppy && secondSloppy) {
                    detector.focusX = -1.0F;
                    detector.focusY = -1.0F;
                    detector.sloppyGesture = true;
                } else if (firstSloppy) {
                    detector.focusX = motionEvent.getX(1);
                    detector.focusY = motionEvent.getY(1);
                    detector.sloppyGesture = true;
                } else if (secondSloppy) {
                    detector.focusX = motionEvent.getX(0);
                    detector.focusY = motionEvent.getY(0);
                    detector.sloppyGesture = true;
                } else {
                    detector.inProgress = true;
                }
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    detector.updateState(motionEvent);
                    // Moves are reported only when pressure has not dropped to 67% of the previous
                    // sample or below, e.g. 0.3 after 0.5 gives 0.6 and is skipped. The snapshot
                    // is replaced only if the listener handled the move, so unhandled moves keep
                    // measuring against the older event.
                    if (detector.currentPressure / detector.previousPressure > 0.67F
                            && detector.listener.onMove(detector)) {
                        detector.previousEvent.recycle();
                        detector.previousEvent = MotionEvent.obtain(motionEvent);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    detector.reset();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_UP:
                    detector.updateState(motionEvent);
                    if ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
                        pointerIndex = 1;
                    }
                    // The focus is set from the remaining pointer before reset ends the gesture.
                    detector.focusX = motionEvent.getX(pointerIndex);
                    detector.focusY = motionEvent.getY(pointerIndex);
                    detector.reset();
                    break;
                default:
                    break;
            }
        }
        // Every event is reported as consumed, whatever branch ran.
        return true;
    }
}
