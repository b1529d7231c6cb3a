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
			if (podcast.progressBar != null)
			{
				progress = podcast.audioService.getPosition();
				if (progress != -1)
				{
					podcast.progressBar.setProgress(progress);
					Podcast3865.setStatusText(podcast, Podcast3865.soundTypeName(progress));
				}
				else
				{
					podcast.progressBar.setProgress(progress);
					Podcast3865.setStatusText(podcast, "0:00");
				}
				if (podcast.audioService.isPlaying())
				{
					podcast.progressBar.postDelayed(podcast.refreshTask, 1000L);
				}
			}
			else
			{
				Podcast3865.resetProgress();
			}
		}
	}
}
