/*
 * Toggles the current-time label between visible and invisible on each run, using the screen's
 * pendingLoad flag as the state. While the label is null, nothing changes, including the flag.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class StreamToggleVisibilityRunnable implements Runnable {
    final Podcast3866 podcast;

    StreamToggleVisibilityRunnable(Podcast3866 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        if(podcast.currentTimeView != null){
            if(podcast.pendingLoad)
                podcast.currentTimeView.setVisibility(View.VISIBLE);
            else
                podcast.currentTimeView.setVisibility(View.INVISIBLE);

            podcast.pendingLoad = !podcast.pendingLoad;
        }
    }
}
