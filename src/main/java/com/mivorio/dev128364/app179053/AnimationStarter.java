package com.mivorio.dev128364.app179053;

import android.view.View;
import android.view.animation.Animation;

/** Starts the banner's slide-out animation when its delay is up. */
final class AnimationStarter implements Runnable {
    final View view;
    final Animation animation;

    AnimationStarter(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void run() {
        // Touches the view, so it must run on the UI thread.
        view.startAnimation(animation);
    }
}
