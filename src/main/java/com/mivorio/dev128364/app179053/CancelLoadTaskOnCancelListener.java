/*
 * When the track-info dialog is cancelled, interrupts the running load, clears Podcast3865's task
 * and item, and removes dialog 3 so it is built afresh.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class CancelLoadTaskOnCancelListener implements DialogInterface.OnCancelListener {
        final Podcast3865 podcast;

        CancelLoadTaskOnCancelListener(Podcast3865 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            // With no task running, cancelling does nothing.
            if(podcast.trackInfoTask != null){
                podcast.trackInfoTask.cancel(true);
                podcast.trackInfoTask = null;
                podcast.trackInfoItem = null;
                podcast.removeDialog(3);
            }
        }
    }
