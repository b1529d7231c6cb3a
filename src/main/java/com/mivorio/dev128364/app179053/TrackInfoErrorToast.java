/*
 * Runnable that removes dialog 3 and shows a long toast with the unable_to_get_track_info message.
 */
package com.mivorio.dev128364.app179053;

import android.widget.Toast;

class TrackInfoErrorToast implements Runnable
{
	final Podcast3864 podcast;

	TrackInfoErrorToast(Podcast3864 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public void run()
	{
		podcast.removeDialog(3);
		Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
