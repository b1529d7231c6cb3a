/*
 * Clears the podcast's showingTrackInfo flag whichever dialog button was pressed.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class ResetOnClickListener implements DialogInterface.OnClickListener {
	ResetOnClickListener(Podcast3866 podcast) {
        this.podcast = podcast;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.podcast.showingTrackInfo = false;
    }

    final Podcast3866 podcast;
}
