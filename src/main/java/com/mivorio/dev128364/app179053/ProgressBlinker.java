/*
 * Blinks the list screen's current time label: each run shows or hides it according to
 * pendingStart, then flips that flag, so repeated posts alternate its visibility.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class ProgressBlinker implements Runnable {
    final Podcast2444 podcast;

    ProgressBlinker(Podcast2444 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        // With no time view, the flag is not flipped either.
        if(podcast.currentTimeView != null){
            if(podcast.pendingStart)
                podcast.currentTimeView.setVisibility(View.VISIBLE);
            else
                podcast.currentTimeView.setVisibility(View.INVISIBLE);

            podcast.pendingStart = !podcast.pendingStart;
        }
    }
}
