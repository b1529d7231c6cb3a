/*
 * Runnable that moves the playlist screen's seek bar and time text to the player's position,
 * reposting podcast.progressTask every second while it plays.
 */
package com.mivorio.dev128364.app179053;

final class PlaylistProgressTask implements Runnable
{
	final Podcast3865 podcast;

	PlaylistProgressTask(Podcast3865 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public final void run ()
	{
		int progress = 0;
		if (podcast.audioService != null)
		{
			if (podcast.seekBar != null)
			{
				progress = podcast.audioService.getPosition();
				// A position of -1 is still passed to the bar, but the text shows 0:00.
				if (progress != -1)
				{
					podcast.seekBar.setProgress(progress);
					podcast.setTimeText(FormatUtils.formatTime(progress));
				}
				else
				{
					podcast.seekBar.setProgress(progress);
					podcast.setTimeText("0:00");
				}
				// Only a playing service reposts, so pausing ends the loop.
				if (podcast.audioService.isPlaying())
				{
					podcast.seekBar.postDelayed(podcast.progressTask, 1000L);
				}
			}
		}
	}
}
