/*
 * Runnable that switches an episode screen's marker between visible and invisible on each run,
 * flipping blinkVisible after use so runs alternate; nothing happens while the marker is null.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class EpisodeBlinkTask implements Runnable
{
	final Podcast3864_Episode episode;

	EpisodeBlinkTask(Podcast3864_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void run ()
	{
		if (episode.marker != null)
		{
			if (episode.blinkVisible)
			{
				episode.marker.setVisibility(View.VISIBLE);
			}
			else
			{
				episode.marker.setVisibility(View.INVISIBLE);
			}
			episode.blinkVisible = !episode.blinkVisible;
		}
	}
}
