/*
 * Wraps the platform ScaleGestureDetector as a GestureHandler, feeding it touch events and
 * answering progress queries from it.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

final class ScaleGestureHandler extends GestureHandler {
    private ScaleGestureDetector scaleDetector;

    public ScaleGestureHandler(Context context) {
        super();
        // The forwarder reads listener from this handler at each scale step, so listener must be
        // set before pinch events arrive.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureForwarder(this));
    }

    @Override
    final public boolean isInProgress() {
        return scaleDetector.isInProgress();
    }

    @Override
    final public boolean onTouchEvent(MotionEvent motionEvent) {
        return scaleDetector.onTouchEvent(motionEvent);
    }
}
