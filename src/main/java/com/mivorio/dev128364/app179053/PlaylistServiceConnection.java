/*
 * Binds the playlist screen to the audio service. On connect it takes over the service's playlist
 * when it is the same one. If the service holds none, it gives the service its own list and sets
 * player type 2 and the play order. It then starts the refresh task and runs a pending restore
 * once. The options menu is rebuilt in every case.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection implements ServiceConnection
{
	final Podcast3865 podcast;

	PlaylistServiceConnection (Podcast3865 podcast2)
	{
		podcast = podcast2;
	}

	@Override
	public final void onServiceConnected (ComponentName className, IBinder service)
	{
		Playlist serviceListPE = null;
		podcast.audioService = (AudioService) ((ServiceBinder)service).getService();
		podcast.serviceBound = true;
		if ((podcast.playlist != null) && (podcast.audioService != null))
		{
			serviceListPE = podcast.audioService.getPlaylist();
			// A service holding a different non-empty playlist keeps it, and the screen keeps its
			// own list.
			if ((serviceListPE != null) && (serviceListPE.size() != 0))
			{
				if (podcast.playlist.isSamePlaylist (serviceListPE))
				{
					// Taking the service's object makes the screen and the player share one
					// playlist instance.
					podcast.playlist = serviceListPE;
					podcast.audioService.setPlayerType (2);
					podcast.audioService.setPlayOrder(podcast.getPlayOrder());
					podcast.getPlayOrder();
					PodcastListAdapter adapter = (PodcastListAdapter) podcast.getListAdapter();
					if (adapter != null)
					{
						adapter.setPlaylist (serviceListPE);
					}
				}
			}
			else
			{
				podcast.audioService.setPlaylist (podcast.playlist);
				podcast.audioService.setPlayerType (2);
				podcast.audioService.setPlayOrder(podcast.getPlayOrder());
			}
			podcast.getPlayOrder();
			podcast.startRefreshTask();
			// The flag is cleared after restoring, so a later reconnect does not restore again.
			if (podcast.pendingRestore)
			{
				Podcast3865.restorePlayback(podcast);
				podcast.pendingRestore = false;
			}
		}
		podcast.invalidateOptionsMenu();
	}

	@Override
	public final void onServiceDisconnected (ComponentName className)
	{
		podcast.serviceBound = false;
	}
}
