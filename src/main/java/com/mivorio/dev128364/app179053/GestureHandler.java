/*
 * Base for touch gesture recognisers that report gestures to a shared GestureListener.
 */
package com.mivorio.dev128364.app179053;

import android.view.MotionEvent;

public abstract class GestureHandler {
    GestureListener listener;

    public abstract boolean isInProgress();

    public abstract boolean onTouchEvent(MotionEvent motionEvent);
}
