/*
 * Binds an episode screen to the audio cache service. On connect it loads Podcast3864_cache.dat
 * and reads the cache state of the episode's track. It shows the track's saved position unless the
 * player is on this same track, then updates the views. Disconnect clears the flag and the field.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Podcast3864EpisodeCacheConnection implements ServiceConnection
{
	final Podcast3864_Episode episode;

	Podcast3864EpisodeCacheConnection(Podcast3864_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected (ComponentName className, IBinder service)
	{
		AudioItem item = null;
		episode.audioCacheService = (AudioCacheService) ((ServiceBinder)service).getService();
		episode.cacheBound = true;
		if (episode.audioCacheService != null)
		{
			episode.audioCacheService.loadCache ("Podcast3864_cache.dat");
		if (episode.playlist != null)
			{
				item = episode.playlist.getItem (episode.trackIndex);
				if (item != null)
				{
					episode.readCacheState (item.getUri());
					// The saved position is skipped only when the player holds this playlist at
					// this track index, where EpisodeProgressTask shows the live position instead.
					if (episode.audioService != null)
					{
						if (episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()))
						{
							if (episode.audioService.getCurrentIndex() == episode.trackIndex)
							{
								// This track is playing
							}
							else
							{
								episode.showSavedPosition (item.getUri());
							}
						}
						else
						{
							episode.showSavedPosition (item.getUri());
						}
					}
					else
					{
						episode.showSavedPosition (item.getUri());
					}
				}
				// Views update even when the track index has no item.
				episode.updateViews();
			}
		}
	}

	@Override
	public final void onServiceDisconnected (ComponentName className)
	{
		episode.cacheBound = false;
		episode.audioCacheService = null;
	}
}
