/*
 * Seek bar listener for an episode screen that reacts only to user drags, and only while an audio
 * service is bound.
 */
package com.mivorio.dev128364.app179053;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Podcast3864_Episode episode;

	SeekBarListener(Podcast3864_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser)
	{
		String text;
		boolean started = false;
		boolean active = false;
		if (fromUser)
		{
			if (episode.audioService != null)
			{
				if (episode.playlist != null)
				{
					started = episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
				}
				// The player seeks only when it holds this playlist at this track; otherwise the
				// drag just changes the shown time and the saved position.
				if (started)
				{
					if (episode.audioService.getCurrentIndex() == episode.trackIndex)
					{
						active = true;
					}
				}
				if (active)
				{
					episode.audioService.seekTo(progress);
				}
				text = FormatUtils.formatTime(progress);
				episode.setTimeText(text);
				// The dragged position is stored for the episode's audio URI whether or not the
				// player seeks.
				if (episode.audioCacheService != null)
				{
					episode.audioCacheService.setSavedPosition(episode.getAudioUri(), progress);
				}
			}
		}
	}

	@Override
	public final void onStartTrackingTouch (SeekBar seekBar)
	{
		// Do nothing
	}

	@Override
	public final void onStopTrackingTouch (SeekBar seekBar)
	{
		// Do nothing
	}
}
