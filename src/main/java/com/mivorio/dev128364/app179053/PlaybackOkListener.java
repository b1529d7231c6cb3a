/*
 * Clears showingTrackInfo for a click on any button index, so closing the dialog by button resets
 * the flag just as cancelling does.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class PlaybackOkListener implements DialogInterface.OnClickListener {
        final Podcast2444 podcast;

        PlaybackOkListener(Podcast2444 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            podcast.showingTrackInfo = false;
        }
    }
