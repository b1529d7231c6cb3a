package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection
  implements ServiceConnection
{
  PlayerServiceConnection(Radio43336 pRadio40100)
  {
    activity = pRadio40100;
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    activity.audioService = (AudioService)((ServiceBinder)paramIBinder).getService();
    activity.serviceBound = true;
    Radio43336.access$3700();
    activity.updatePlaybackUi();
    if ((activity.audioService != null) && (activity.isPlayingThisPlaylist()) && (activity.audioService.getState() == PlayerState.Paused))
      Radio43336.access$6300(activity);
    if ((activity.playlist != null) && (activity.audioService != null))
    {
      Playlist localPlaylist = activity.audioService.getPlaylist();
      // Hand our playlist to the service if it has none, otherwise adopt the service's matching one
      if ((localPlaylist == null) || (localPlaylist.size() == 0))
      {
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.setPlayerType(3);
        AudioService localAudioService3 = activity.audioService;
        Radio43336 localRadioInternetMixIn3 = activity;
        localAudioService3.setAutoStart(Radio43336.access$4400());
      }
      else if (activity.playlist.matches(localPlaylist))
      {
        activity.playlist = localPlaylist;
	    activity.audioService.setPlayerType(3);
        AudioService localAudioService2 = activity.audioService;
        Radio43336 localRadioInternetMixIn2 = activity;
        localAudioService2.setAutoStart(Radio43336.access$4400());
        Radio43336 localRadioInternetMixIn1 = activity;
        Radio43336.access$4400();
        PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)activity.getListAdapter();
        if (localPlaylistAdapter != null)
          localPlaylistAdapter.setPlaylist(localPlaylist);
      }
      Radio43336.access$4400();
      if (activity.playlistSyncPending)
      {
        Radio43336.access$6900(activity);
        Radio43336.access$7000(activity);
      }
    }
  }

  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    activity.serviceBound = false;
  }

  final Radio43336 activity;
}
