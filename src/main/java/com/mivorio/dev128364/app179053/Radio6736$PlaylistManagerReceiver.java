/*
 * Reacts to the playlist service's results by putting the shared current playlist into the
 * Radio6736 screen. After a load or an expand it takes the playlist from
 * Radio6736_PlaylistManager.getCurrentPlaylist(). It turns repeat off, applies the screen's play
 * order and pushes the playlist to the service and the list; after a load it also saves it. A
 * failed load asks the screen to expand instead, and both a finished expand and an expand error
 * hide the progress display.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio6736$PlaylistManagerReceiver extends BroadcastReceiver
{
  
  final Radio6736 radio;
  
  public Radio6736$PlaylistManagerReceiver(final Radio6736 radio)
  {
    
    super();
    this.radio = radio;
  }
  
  @Override
  public void onReceive(final Context context, final Intent intent)
  {
    final String action = intent.getAction();
    if ("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
    {
      // A playlist has been loaded
      boolean wasPaused = false;
      if (this.radio.audioService != null)
      {
        // wasPaused is true when the service has no playlist or holds the same playlist as the
        // screen's old one. It is checked before radio.playlist is replaced below. With no
        // audioService it stays false, so the setPlaylist call further down never runs on a null
        // service.
        if ((this.radio.audioService.getPlaylist() != null) && !this.radio.audioService.getPlaylist().isSamePlaylist(this.radio.playlist))
        {
          wasPaused = false;
        }
        else
        {
          wasPaused = true;
        }
      }
      // Repeat is always forced off here; only the play order comes from the screen.
      final RepeatMode repeatMode = RepeatMode.OFF;
      final PlayOrder playOrder = this.radio.getPlaylistMode();
      // This depends on the manager storing the playlist before it broadcasts; a null playlist
      // skips every update below.
      final Playlist playlist = Radio6736_PlaylistManager.getCurrentPlaylist();
      if (playlist != null)
      {
        this.radio.playlist = playlist;
        this.radio.playlist.setRepeatMode(repeatMode);
        this.radio.playlist.setPlayOrder(playOrder);
        this.radio.updateServicePlaylist(this.radio.playlist);
        this.radio.updateList(this.radio.getListView());
        this.radio.savePlaylist();
        if (wasPaused)
        {
          this.radio.audioService.setPlaylist(this.radio.playlist);
          this.radio.audioService.setPlayerType(3);
        }
        this.radio.updateNowPlaying();
        // A paused player on this playlist starts blinking again after the refresh.
        if ((this.radio.audioService != null) && this.radio.isPlayingThisPlaylist() && this.radio.audioService.getState() == PlayerState.Paused)
        {
          this.radio.startBlinking();
        }
      }
    }
    else if ("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
    {
      // The manager sends NOT_LOADED when its load returned nothing, for example for a stale or
      // missing file, so the playlist is rebuilt by expanding.
      this.radio.expandPlaylist();
    }
    else if ("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
    {
      // A playlist has been expanded
      boolean wasPaused = false;
      if (this.radio.audioService != null)
      {
        if ((this.radio.audioService.getPlaylist() != null) && !this.radio.audioService.getPlaylist().isSamePlaylist(this.radio.playlist))
        {
          wasPaused = false;
        }
        else
        {
          wasPaused = true;
        }
      }
      final RepeatMode repeatMode = RepeatMode.OFF;
      final PlayOrder playOrder = this.radio.getPlaylistMode();
      final Playlist playlist = Radio6736_PlaylistManager.getCurrentPlaylist();
      if (playlist != null)
      {
        this.radio.playlist = playlist;
        this.radio.playlist.setRepeatMode(repeatMode);
        this.radio.playlist.setPlayOrder(playOrder);
        this.radio.updateServicePlaylist(this.radio.playlist);
        this.radio.updateList(this.radio.getListView());
        // The steps match the load case, except that the playlist is not saved and blinking is not
        // refreshed.
        if (wasPaused)
        {
          this.radio.audioService.setPlaylist(this.radio.playlist);
          this.radio.audioService.setPlayerType(3);
        }
      }
      // Progress is hidden even when no playlist came back.
      this.radio.hideProgress();
    }
    else if ("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
    {
      // Nothing to do at the moment
    }
    else if ("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.ERROR".equals(action))
    {
      final String statusName = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS");
      if (statusName != null)
      {
        // STATUS holds a PlaylistStatus name; only ERROR_EXPANDING hides progress, and other error
        // statuses are ignored.
        final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
        switch (status)
        {
          case ERROR_EXPANDING:
            this.radio.hideProgress();
            break;
          default:
            break;
        }
      }
    }
  }
}
