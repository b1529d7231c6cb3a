/*
 * Runnable that sets the podcast screen's progress bar and current time text from the player
 * position, reposting podcast.refreshTask every second while the player plays.
 */
package com.mivorio.dev128364.app179053;

final class PodcastProgressTask implements Runnable
{
	final Podcast3864 podcast;

	PodcastProgressTask(Podcast3864 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public final void run ()
	{
		int progress;
		if (podcast.audioService != null)
		{
			if (podcast.progressBar != null)
			{
				progress = podcast.audioService.getPosition();
				// A position of -1 goes to the bar unchanged while the text reads 0:00.
				if (progress != -1)
				{
					podcast.progressBar.setProgress (progress);
					podcast.setCurrentTimeText(FormatUtils.formatTime(progress));
				}
				else
				{
					podcast.progressBar.setProgress (progress);
					podcast.setCurrentTimeText("0:00");
				}
				if (podcast.audioService.isPlaying())
				{
					podcast.progressBar.postDelayed(podcast.refreshTask, 1000L);
				}
			}
		}
	}
}
