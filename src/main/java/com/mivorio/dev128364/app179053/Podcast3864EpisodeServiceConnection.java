/*
 * Binds an episode screen to the audio service. With a playlist, it shares the service's list when
 * it is the same one, or installs its own when the service is empty or idle. It then starts
 * progress if the paused track is this episode. Without a playlist, it takes over the service's
 * type 2 list when the list's owner class matches this screen, and switches to its current track.
 * Disconnect clears the flag and the field.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Podcast3864EpisodeServiceConnection implements ServiceConnection
{
	final Podcast3864_Episode episode;

	Podcast3864EpisodeServiceConnection(Podcast3864_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected (ComponentName className, IBinder service)
	{
		Playlist serviceListEP = null;
		episode.audioService = (AudioService)((ServiceBinder)service).getService();
		if (episode.audioService != null)
		{
			episode.serviceBound = true;
			episode.showPlayerState();
			if (episode.playlist != null)
			{
				serviceListEP = episode.audioService.getPlaylist ();
				if ((serviceListEP != null) && (serviceListEP.size() != 0))
				{
					if (episode.playlist.isSamePlaylist (serviceListEP))
					{
						episode.playlist = serviceListEP;
					}
					else if (
						(serviceListEP.getState() != PlayerState.Preparing)
						&& (serviceListEP.getState() != PlayerState.Playing)
						&& (serviceListEP.getState() != PlayerState.Paused)
					)
					{
						episode.audioService.setPlaylist (episode.playlist);
						episode.audioService.setPlayerType (2);
					}
				}
				else
				{
					episode.audioService.setPlaylist (episode.playlist);
					episode.audioService.setPlayerType (2);
				}
				episode.invalidateOptionsMenu();
		        if (episode.audioService != null)
		        {
		    		// startProgress runs only when the playlist's current index is this track, the
		    		// player is paused and its current item matches this one.
		    		if ((episode.playlist.getCurrentIndex() == episode.trackIndex) && (episode.audioService.playerState == PlayerState.Paused))
		    		{
		    			AudioItem audio = episode.playlist.getCurrentItem();
		    			if (audio != null)
		    			{
		    				if (audio.matches(episode.audioService.getCurrentItem()))
		    				{
		    					episode.startProgress();
		    				}
		    			}
		    		}
		        }
			}
			else
			{
				serviceListEP = episode.audioService.getPlaylist();
				if ((serviceListEP != null) && (serviceListEP.size() > 0) && (episode.audioService.getPlayerType() == 2))
				{
					String classname = episode.getClass().getName();
					// The owner matches either the exact class name or any part of it, for example
					// a stored "Podcast3864_Episode" inside the full package-qualified name.
					if (classname.equals(serviceListEP.getOwnerClass()) || classname.contains(serviceListEP.getOwnerClass()))
					{
						episode.playlist = serviceListEP;
						episode.switchTrack(episode.playlist.getCurrentIndex());
					}
				}
			}
		}
	}

	@Override
	public final void onServiceDisconnected (ComponentName className)
	{
		episode.serviceBound = false;
		episode.audioService = null;
	}
}
