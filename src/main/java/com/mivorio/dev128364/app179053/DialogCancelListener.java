/*
 * Clears the podcast screen's showingTrackInfo flag when the dialog it is attached to is
 * cancelled.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final Podcast3864 podcast;

	DialogCancelListener(Podcast3864 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		podcast.showingTrackInfo = false;
	}
}
