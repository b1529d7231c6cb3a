/*
 * Runnable that updates one episode's seek bar and time text from the player, and reposts
 * episode.progress every second while the player is playing.
 */
package com.mivorio.dev128364.app179053;

final class EpisodeProgressTask implements Runnable
{
	final Podcast3864_Episode episode;

	EpisodeProgressTask(Podcast3864_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void run ()
	{
		boolean started = false;
		boolean active = false;
		int position = 0;
		String text = null;
		if ((episode.seekBar != null) && (episode.audioService != null))
		{
			if (episode.audioService.isPlaying() || episode.audioService.isPaused())
			{
				if (episode.playlist != null)
				{
					started = episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
				}
				// The bar follows the player only when the service holds this playlist and its
				// current index is this episode's track.
				if (started)
				{
					if (episode.audioService.getCurrentIndex() == episode.trackIndex)
					{
						active = true;
					}
				}
				if (active)
				{
					position = episode.audioService.getPosition();
					// A position of zero or less shows 0:00 and resets the bar.
					if (position > 0)
					{
						episode.seekBar.setProgress(position);
						text = FormatUtils.formatTime(position);
						episode.setTimeText(text);
					}
					else
					{
						episode.seekBar.setProgress(0);
						episode.setTimeText("0:00");
					}
				}
				// A paused player gets one update and no repost, so the loop stops. A player busy
				// with another track keeps reposting without touching the bar.
				if (episode.audioService.isPlaying())
				{
					episode.seekBar.postDelayed(episode.progress, 1000L);
				}
			}
		}
	}
}
