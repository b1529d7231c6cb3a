/*
 * Follows playback broadcasts from the audio service and mirrors them on one episode screen. A
 * state change is applied only when it matches this episode's track in the bound service;
 * otherwise the playback views are reset. Position updates move the seek bar and time text and are
 * stored per file in the cache service. A track change to a different index switches the screen to
 * that track.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3864_Episode$AudioServiceReceiver
  extends BroadcastReceiver
{
  final Podcast3864_Episode episode;
  
  public Podcast3864_Episode$AudioServiceReceiver(Podcast3864_Episode episode)
  {
    this.episode = episode;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action))
    {
      String state = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
      int playerType = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
      AudioItem currentItem = (AudioItem)intent.getParcelableExtra("com.mivorio.dev128364.app179053.extra.CURRENT_ITEM");
      // Any one failed check sends the broadcast to the reset path: wrong player type, no bound
      // service, no current item, a different current index, or an item that doesn't match the
      // service's. For example, a broadcast without the PLAYER_TYPE extra reads 0 and resets the
      // views even for this very track.
      if ((playerType != 2) || (this.episode.audioService == null) || (currentItem == null) || (this.episode.audioService.getCurrentIndex() != this.episode.trackIndex) || (!currentItem.matches(this.episode.audioService.getCurrentItem())))
      {
        this.episode.resetPlaybackViews();
        this.episode.resetPlaybackViews();
        this.episode.updateViews();
      }
      else
      {
        // The state extra must be a PlayerState name. Progress tracking is started only for
        // Playing; other states are just applied.
        this.episode.applyPlayerState(PlayerState.valueOf(state));
        if (PlayerState.valueOf(state) == PlayerState.Playing) {
          this.episode.startProgress();
        }
      }
    }
    else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action))
    {
      String file = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILE");
      // The saved position is written whenever the file matches and a cache service is bound, even
      // when there is no seek bar to update.
      if (this.episode.isCurrentFile(file))
      {
        int position = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
        if (this.episode.seekBar != null)
        {
          this.episode.seekBar.setProgress(position);
          this.episode.setTimeText(FormatUtils.formatTime(position));
        }
        if (this.episode.audioCacheService != null) {
          this.episode.audioCacheService.setSavedPosition(file, position);
        }
      }
    }
    else if (!"com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
    {
      if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action))
      {
        // A missing index extra reads -1, which still calls switchTrack(-1) unless trackIndex is
        // also -1.
        int index = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", -1);
        if (index != this.episode.trackIndex) {
          this.episode.switchTrack(index);
        }
      }
      else if (("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action)) && (this.episode.audioService != null)) {
        this.episode.showCacheState(CacheState.ERROR);
      }
    }
  }
}
