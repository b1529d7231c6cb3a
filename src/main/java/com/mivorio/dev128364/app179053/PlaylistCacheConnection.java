/*
 * Binds the playlist screen to the audio cache service. On connect it stores the service and loads
 * Podcast3865_cache.dat. It lets the player auto start when it holds the same playlist, gives the
 * list adapter the cache and starts the refresh task. On disconnect the field, the flag and the
 * adapter's cache source are cleared.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistCacheConnection implements ServiceConnection
{
	final Podcast3865 podcast;

	PlaylistCacheConnection (Podcast3865 podcast2)
	{
		podcast = podcast2;
	}

	@Override
	public final void onServiceConnected (ComponentName className, IBinder service)
	{
		podcast.audioCacheService = (AudioCacheService) ((ServiceBinder)service).getService();
		podcast.audioCacheConnected = true;
		podcast.audioCacheService.loadCache("Podcast3865_cache.dat");
		PodcastListAdapter adapter = (PodcastListAdapter) podcast.getListAdapter();
		podcast.getPlayOrder();
		if ((podcast.audioService != null) && (podcast.playlist != null))
		{
			if (podcast.playlist.isSamePlaylist (podcast.audioService.getPlaylist()))
			{
				podcast.audioService.setAutoStart(true);
			}
		}
		if (adapter != null)
		{
			adapter.setCacheSource(podcast.audioCacheService);
		}
		// Started last, after the adapter already has its cache source.
		podcast.startRefreshTask();
	}

	@Override
	public final void onServiceDisconnected (ComponentName className)
	{
		podcast.audioCacheConnected = false;
		podcast.audioCacheService = null;
		PodcastListAdapter adapter = (PodcastListAdapter)podcast.getListAdapter();
		podcast.getPlayOrder();
		if (adapter != null)
		{
			adapter.setCacheSource(null);
		}
	}
}
