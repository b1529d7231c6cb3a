/*
 * Binds the activity to the audio service: on connect it stores the service, marks it bound,
 * refreshes the playback controls and reconciles the activity's playlist with the service's, then
 * starts any playback that was waiting for the connection. Disconnect only clears the bound flag.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection
  implements ServiceConnection
{
  PlayerServiceConnection(Radio43336 pRadio43336)
  {
    activity = pRadio43336;
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The binder must be a ServiceBinder; any other type fails here with ClassCastException.
    activity.audioService = (AudioService)((ServiceBinder)paramIBinder).getService();
    activity.serviceBound = true;
    activity.updatePlaybackUi();
    // Restarts the blinking time display when the service is paused on the playlist this screen
    // shows.
    if ((activity.audioService != null) && (activity.isPlayingThisPlaylist()) && (activity.audioService.getState() == PlayerState.Paused))
      activity.startTimeBlink();
    if ((activity.playlist != null) && (activity.audioService != null))
    {
      Playlist localPlaylist = activity.audioService.getPlaylist();
      // Hand our playlist to the service if it has none, otherwise adopt the service's matching one
      if ((localPlaylist == null) || (localPlaylist.size() == 0))
      {
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.setPlayerType(3);
        activity.audioService.setAutoStart(false);
      }
      else if (activity.playlist.isSamePlaylist(localPlaylist))
      {
        activity.playlist = localPlaylist;
	    activity.audioService.setPlayerType(3);
        activity.audioService.setAutoStart(false);
        PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)activity.getListAdapter();
        if (localPlaylistAdapter != null)
          localPlaylistAdapter.setPlaylist(localPlaylist);
      }
      // Runs after the reconciliation so track 0 plays from the playlist the service now holds;
      // the flag is cleared so a later reconnect does not play again.
      if (activity.playlistSyncPending)
      {
        activity.playTrack(0);
        activity.playlistSyncPending = false;
      }
    }
  }

  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    // audioService keeps its last reference.
    activity.serviceBound = false;
  }

  final Radio43336 activity;
}
