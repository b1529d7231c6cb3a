/*
 * Clears the screen's showingTrackInfo flag when the dialog it listens to is cancelled, so the
 * flag matches a closed dialog.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class PlaybackCancelListener implements DialogInterface.OnCancelListener {
        final Podcast2444 podcast;

        PlaybackCancelListener(Podcast2444 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            podcast.showingTrackInfo = false;
        }
    }
