/*
 * When the dialog is cancelled, this cancels the pending track info loader with interruption,
 * clears the loader and its item, and removes dialog 3.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
        final Podcast2444 podcast;

        LoadingCancelListener(Podcast2444 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            // A null loader means no lookup is in flight, so a repeated cancel does nothing.
            if(podcast.trackInfoLoader != null){
                podcast.trackInfoLoader.cancel(true);
                podcast.trackInfoLoader = null;
                podcast.trackInfoItem = null;
                podcast.removeDialog(3);
            }
        }
    }
