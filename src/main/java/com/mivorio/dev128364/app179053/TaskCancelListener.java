/*
 * Cancels a pending track info load when its dialog is cancelled. It calls cancel(true), clears
 * the load task and item, and removes dialog 3; with no task nothing happens.
 */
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
			podcast.trackLoadTask = null;
			podcast.trackInfoItem = null;
			podcast.removeDialog(3);
		}
	}
}
