/*
 * Cancelling the dialog it is set on clears Podcast3865's showingTrackInfo flag, marking track
 * info as no longer shown.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class ClearLoadingOnCancelListener implements DialogInterface.OnCancelListener {
        final Podcast3865 podcast;

        ClearLoadingOnCancelListener(Podcast3865 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            podcast.showingTrackInfo = false;
        }
    }
