/*
 * Closes dialog id 3 of the given Podcast3865 screen, then shows a long toast saying the track's
 * information could not be fetched.
 */
package com.mivorio.dev128364.app179053;

import android.widget.Toast;

final class ShowTrackErrorRunnable implements Runnable {
        final Podcast3865 podcast;

        ShowTrackErrorRunnable(Podcast3865 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void run() {
            podcast.removeDialog(3);
            Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
