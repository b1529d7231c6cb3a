/*
 * Removes dialog 3 and shows the unable-to-get-track-info message as a toast; duration 1 is
 * Toast.LENGTH_LONG.
 */
package com.mivorio.dev128364.app179053;

import android.widget.Toast;

final class ToastErrorTask implements Runnable {
        final Podcast2444 podcast;

        ToastErrorTask(Podcast2444 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void run() {
            podcast.removeDialog(3);
            Toast.makeText(podcast, R.string.unable_to_get_track_info, 1).show();
        }
    }
