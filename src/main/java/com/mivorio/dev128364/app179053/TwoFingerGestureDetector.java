package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The state of a two finger (pinch) gesture. TwoFingerGestureHandler drives it from the touch events;
 * this class keeps the previous event and measures the fingers against it.
 */
final class TwoFingerGestureDetector {
    final Context context;
    final TwoFingerGestureListener listener;

    boolean inProgress;
    boolean sloppyGesture;

    float edgeSlop;
    float rightSlopEdge;
    float bottomSlopEdge;

    float focusX;
    float focusY;
    float scaleFactor;
    float currentPressure;
    float previousPressure;

    MotionEvent previousEvent;
    long timeDelta;

    private float previousDiffX;
    private float previousDiffY;
    private float currentDiffX;
    private float currentDiffY;
    private float currentSpan;
    private float previousSpan;

    TwoFingerGestureDetector(Context context, TwoFingerGestureListener listener) {
        this.context = context;
        this.listener = listener;
        // The edge slop is scaled to this screen's density.
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    final void reset() {
        // The previous event is recycled and dropped, so the next gesture starts without one.
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        sloppyGesture = false;
        inProgress = false;
    }

    /** Measures the two fingers of the event against the previous event. */
    final void updateState(MotionEvent current) {
        // Needs previousEvent set, and both events must hold at least two pointers, since indices
        // 0 and 1 are read.
        MotionEvent previous = previousEvent;
        // -1 marks values not yet computed. The span getters fill the spans on first call.
        currentSpan = -1.0F;
        previousSpan = -1.0F;
        scaleFactor = -1.0F;

        previousDiffX = previous.getX(1) - previous.getX(0);
        previousDiffY = previous.getY(1) - previous.getY(0);
        currentDiffX = current.getX(1) - current.getX(0);
        currentDiffY = current.getY(1) - current.getY(0);

        // The focus is the midpoint of the two fingers, e.g. fingers at x 100 and 300 give focusX
        // 200.
        focusX = current.getX(0) + currentDiffX * 0.5F;
        focusY = current.getY(0) + currentDiffY * 0.5F;
        timeDelta = current.getEventTime() - previous.getEventTime();
        currentPressure = current.getPressure(0) + current.getPressure(1);
        previousPressure = previous.getPressure(0) + previous.getPressure(1);
    }

    /** The distance between the two fingers now. */
    final float getCurrentSpan() {
        // A real distance is never negative, so -1 is a safe marker. E.g. diffs of 30 and 40 give
        // a span of 50.
        if (currentSpan == -1.0F) {
            currentSpan = (float) Math.sqrt(currentDiffX * currentDiffX + currentDiffY * currentDiffY);
        }
        return currentSpan;
    }

    /** The distance between the two fingers in the previous event. */
    final float getPreviousSpan() {
        if (previousSpan == -1.0F) {
            previousSpan = (float) Math.sqrt(previousDiffX * previousDiffX + previousDiffY * previousDiffY);
        }
        return previousSpan;
    }

    static float getSecondRawX(MotionEvent event) {
        // getX(1) is relative to the view. Adding the first pointer's raw-minus-local offset gives
        // screen coordinates, on the basis that both pointers share that offset.
        return event.getX(1) + (event.getRawX() - event.getX());
    }

    static float getSecondRawY(MotionEvent event) {
        return event.getY(1) + (event.getRawY() - event.getY());
    }
}
