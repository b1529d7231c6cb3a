/*
 * Sets the view to GONE when the animation ends, so it no longer takes layout space; start and
 * repeat events are ignored.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;
import android.view.animation.Animation;

/** Hides the banner once it has slid out of sight. */
final class ViewHideListener implements Animation.AnimationListener {
    final View view;

    ViewHideListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }
}
