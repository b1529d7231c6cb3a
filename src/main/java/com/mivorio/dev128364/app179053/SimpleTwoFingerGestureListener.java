package com.mivorio.dev128364.app179053;

/**
 * A TwoFingerGestureListener that uses no event; subclasses override what they need.
 */
class SimpleTwoFingerGestureListener implements TwoFingerGestureListener {

    @Override
    public boolean onMove(TwoFingerGestureDetector detector) {
        return false;
    }
}
