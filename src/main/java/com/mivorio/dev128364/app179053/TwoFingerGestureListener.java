package com.mivorio.dev128364.app179053;

/**
 * The detector passes itself so the listener can read the spans, focus and pressure.
 */
public interface TwoFingerGestureListener {
    /**
     * Called while two fingers move on the screen.
     *
     * @return true if the event was used, so that the next move is measured from this one.
     */
    boolean onMove(TwoFingerGestureDetector detector);
}
