/*
 * When the dialog is cancelled during a track-info load, cancels that loader with interruption,
 * clears it and the pending item, and removes dialog 3.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
	CancelLoadListener(Podcast3866 podcast) {
        this.podcast = podcast;
    }

    public void onCancel(DialogInterface dialog) {
        if (podcast.infoLoader != null) {
        	podcast.infoLoader.cancel(true);
        	podcast.infoLoader = null;
        	podcast.trackInfoItem = null;
        	podcast.removeDialog(3);
        }
    }

    private final Podcast3866 podcast;
}
