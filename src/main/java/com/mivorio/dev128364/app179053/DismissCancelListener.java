/*
 * Clears the podcast screen's showingTrackInfo flag when the dialog is cancelled.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
	DismissCancelListener(Podcast3866 podcast) {
		this.podcast = podcast;
	}

	public void onCancel(DialogInterface dialog) {
		this.podcast.showingTrackInfo = false;
	}

	final Podcast3866 podcast;
}
