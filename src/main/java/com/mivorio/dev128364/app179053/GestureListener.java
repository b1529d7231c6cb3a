package com.mivorio.dev128364.app179053;

/**
 * Receives zoom steps from either handler; each scale is relative to the previous event.
 */
public interface GestureListener {
    /**
     * Called when a gesture has occurred.
     *
     * @param scale  change in scale. > 1 is more magnification, < 1 is less.
     * @param cx     The centre of the gesture in x
     * @param cy     The centre of the gesture in y
     * @return true if the gesture was handled, false if not.
     */
    boolean onGesture(float scale, float cx, float cy);
}
