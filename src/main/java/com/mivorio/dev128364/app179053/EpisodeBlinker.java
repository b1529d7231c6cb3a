/*
 * Toggles the episode's marker between visible and invisible on each run, so repeated posts make
 * it blink.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class EpisodeBlinker implements Runnable {
        final Podcast2444_Episode episode;

        EpisodeBlinker(Podcast2444_Episode episode) {
            this.episode = episode;
        }

        @Override
        public final void run() {
            if(episode.marker != null){
                if(episode.indicatorVisible)
                    episode.marker.setVisibility(View.VISIBLE);
                else
                    episode.marker.setVisibility(View.INVISIBLE);

                // The flag flips after it is applied, so the next run shows the opposite state:
                // true shows the marker, then false hides it.
                episode.indicatorVisible = !episode.indicatorVisible;
            }
        }
    }
