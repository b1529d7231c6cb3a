/*
 * Runnable that switches the podcast screen's current time view between visible and invisible,
 * flipping unusedFlag after each run so runs alternate; nothing happens without the view.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class PodcastBlinkTask implements Runnable
{
	final Podcast3864 podcast;

	PodcastBlinkTask(Podcast3864 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public final void run ()
	{
		if (podcast.timeCurrentView != null)
		{
			if (podcast.unusedFlag)
			{
				podcast.timeCurrentView.setVisibility(View.VISIBLE);
			}
			else
			{
				podcast.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			podcast.unusedFlag = !podcast.unusedFlag;
		}
	}
}
