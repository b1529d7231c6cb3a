package com.mivorio.dev128364.app179053;

import android.view.animation.Animation;

/** SlidingPanel's animation listener; the panel does nothing when its animation starts, repeats or ends. */
final class PanelAnimationListener implements Animation.AnimationListener {
    final SlidingPanel panel;

    PanelAnimationListener(SlidingPanel panel) {
        this.panel = panel;
    }

    /**
     * None of the callbacks acts: the animation's start, repeats and end leave the panel as it is.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
