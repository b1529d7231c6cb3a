package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener
{
	final Podcast3864 podcast;

	TaskCancelListener(Podcast3864 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		if (podcast.trackLoadTask != null)
		{
			podcast.trackLoadTask.cancel(true);
			Podcast3864.prepareTrackInfo(podcast);
			Podcast3864.clearTrackDetails(podcast);
			podcast.removeDialog(3);
		}
	}
}
