package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

final class TwoFingerGestureHandler extends GestureHandler {
    private TwoFingerGestureDetector detector;

    public TwoFingerGestureHandler(Context context) {
        super();
        new GestureListener2();
        detector = new TwoFingerGestureDetector(context, new TwoFingerGestureForwarder(this));
    }

    @Override
    final public boolean isInProgress() {
        return detector.inProgress;
    }

    @Override
    final public boolean onTouchEvent(MotionEvent motionEvent) {
        int pointerIndex = 0;
        TwoFingerGestureDetector detector = this.detector;
        int action = motionEvent.getAction();
        if (!detector.inProgress) {
            // 5 and 261 are a second pointer going down
            if (action != 5 && action != 261 || motionEvent.getPointerCount() < 2) {
                if (action == 2 && detector.sloppyGesture) {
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
                    } else if (firstSloppy) {
                        detector.focusX = motionEvent.getX(1);
                        detector.focusY = motionEvent.getY(1);
                    } else if (secondSloppy) {
                        detector.focusX = motionEvent.getX(0);
                        detector.focusY = motionEvent.getY(0);
                    } else {
                        detector.sloppyGesture = false;
                        TwoFingerGestureListener callback = detector.listener;
                        detector.inProgress = true;
                    }
                } else if ((action == 6 || action == 262) && detector.sloppyGesture) {
                    // the pointer that stays down is the one that did not go up
                    if ((action & 0xff00) >> 8 == 0) {
                        pointerIndex = 1;
                    }
                    detector.focusX = motionEvent.getX(pointerIndex);
                    detector.focusY = motionEvent.getY(pointerIndex);
                }
            } else {
                DisplayMetrics displayMetrics = detector.context.getResources().getDisplayMetrics();
                detector.rightSlopEdge = displayMetrics.widthPixels - detector.edgeSlop;
                detector.bottomSlopEdge = displayMetrics.heightPixels - detector.edgeSlop;
                detector.reset();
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
                    TwoFingerGestureListener callback = detector.listener;
                    detector.inProgress = true;
                }
            }
        } else {
            switch (action) {
                case 2:
                    detector.updateState(motionEvent);
                    if (detector.currentPressure / detector.previousPressure > 0.67F
                            && detector.listener.onMove(detector)) {
                        detector.previousEvent.recycle();
                        detector.previousEvent = MotionEvent.obtain(motionEvent);
                    }
                    break;
                case 3:
                    if (!detector.sloppyGesture) {
                        TwoFingerGestureListener callback = detector.listener;
                    }
                    detector.reset();
                    break;
                case 6:
                case 262:
                    detector.updateState(motionEvent);
                    if ((action & 0xff00) >> 8 == 0) {
                        pointerIndex = 1;
                    }
                    detector.focusX = motionEvent.getX(pointerIndex);
                    detector.focusY = motionEvent.getY(pointerIndex);
                    if (!detector.sloppyGesture) {
                        TwoFingerGestureListener callback = detector.listener;
                    }
                    detector.reset();
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
