/*
 * Adapts the platform ScaleGestureDetector callbacks to the owning handler's GestureListener.
 */
package com.mivorio.dev128364.app179053;

import android.view.ScaleGestureDetector;

final class ScaleGestureForwarder extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ScaleGestureHandler owner;

    ScaleGestureForwarder(ScaleGestureHandler handler) {
        super();
        owner = handler;
    }

    @Override
    final public boolean onScale(ScaleGestureDetector detector) {
        return owner.listener.onGesture(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
    }
}
