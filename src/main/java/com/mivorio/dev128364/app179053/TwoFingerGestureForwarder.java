/*
 * Turns two-finger detector moves into calls on the owning handler's GestureListener.
 */
package com.mivorio.dev128364.app179053;

final class TwoFingerGestureForwarder extends SimpleTwoFingerGestureListener {
    final TwoFingerGestureHandler owner;

    TwoFingerGestureForwarder(TwoFingerGestureHandler handler) {
        super();
        owner = handler;
    }

    @Override
    public final boolean onMove(TwoFingerGestureDetector detector) {
        // -1 marks a scale factor not yet computed; it is then taken as current span over previous
        // span, e.g. 300 / 200 = 1.5 for spreading fingers.
        if (detector.scaleFactor == -1.0F) {
            detector.scaleFactor = detector.getCurrentSpan() / detector.getPreviousSpan();
        }
        return owner.listener.onGesture(detector.scaleFactor, detector.focusX, detector.focusY);
    }
}
