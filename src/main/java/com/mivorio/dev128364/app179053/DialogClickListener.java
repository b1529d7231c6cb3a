/*
 * Clears the podcast screen's showingTrackInfo flag when any button of its dialog is pressed; the
 * button index is ignored.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener
{
	final Podcast3864 podcast;

	DialogClickListener(Podcast3864 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		podcast.showingTrackInfo = false;
	}
}
