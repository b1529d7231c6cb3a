/*
 * Listens for audio-cache broadcasts and keeps one episode screen in step with the cache state of
 * that episode's audio. Each branch first checks that the broadcast concerns this episode and
 * ignores it otherwise. LOADED is matched by cache file name, STATUS_CHANGE by its FILE extra, and
 * every other action by its FROM_URI extra compared with getAudioUri(). A matching event sets
 * status text or cache state on the episode and then asks it to refresh its views. A finished
 * download either records DOWNLOADED or, when autoplay was requested, starts playback through
 * AudioService.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast3864_Episode$AudioCacheServiceReceiver
  extends BroadcastReceiver
{
  /**
   * Episode whose views and state this receiver drives; it is set once in the constructor and read
   * by every branch.
   */
  final Podcast3864_Episode episode;
  
  public Podcast3864_Episode$AudioCacheServiceReceiver(Podcast3864_Episode episode)
  {
    this.episode = episode;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // LOADED is matched by file name rather than URI, and only the fixed name
    // "Podcast3864_cache.dat" triggers a refresh.
    if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED".equals(action))
    {
      String fileName = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
      if ((fileName != null) && (fileName.equals("Podcast3864_cache.dat"))) {
        this.episode.updateViews();
      }
    }
    else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADING".equals(action))
    {
      String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
      // This URI filter repeats in the later branches: a null or empty URI never matches, and a
      // URI for another episode is ignored, so several episode screens can listen at once without
      // reacting to each other's downloads.
      if ((uri != null) && (uri.length() > 0) && (uri.equals(this.episode.getAudioUri()))) {
        this.episode.updateViews();
      }
    }
    else if ((!"com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED".equals(action)) && (!"com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)))
    {
      if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED".equals(action))
      {
        String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
        if ((uri != null) && (uri.length() > 0) && (uri.equals(this.episode.getAudioUri())))
        {
          this.episode.setStatusText(context.getString(R.string.status_deleted));
          // The delayed task is posted, 4500 ms later, only when the episode has a handler; the
          // status text and the toast appear either way.
          if (this.episode.handler != null) {
            this.episode.handler.postDelayed(new CacheReceiverTask(this), 4500L);
          }
          // The duration argument 1 is Toast.LENGTH_LONG.
          Toast.makeText(this.episode, context.getString(R.string.downloaded_file_deleted), 1).show();
        }
      }
      else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED".equals(action))
      {
        String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
        if ((uri != null) && (uri.length() > 0) && (uri.equals(this.episode.getAudioUri())))
        {
          this.episode.showCacheState(CacheState.CANCELLED);
          this.episode.updateViews();
        }
      }
      else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR".equals(action))
      {
        String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
        if ((uri != null) && (uri.length() > 0) && (uri.equals(this.episode.getAudioUri())))
        {
          String errorMessage = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
          // A non-empty message from the sender is shown as formatted status text; otherwise the
          // generic ERROR state is shown. Both paths end in updateViews.
          if ((errorMessage != null) && (errorMessage.length() > 0)) {
            this.episode.setStatusText(context.getString(R.string.error_message, errorMessage));
          } else {
            this.episode.showCacheState(CacheState.ERROR);
          }
          this.episode.updateViews();
        }
      }
      else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE".equals(action))
      {
        String file = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILE");
        // STATUS_CHANGE carries the episode URI in the FILE extra instead of FROM_URI.
        if ((file != null) && (file.length() > 0) && (file.equals(this.episode.getAudioUri())))
        {
          String status = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATUS");
          if (status != null)
          {
            // The status extra has to be the exact name of a CacheState constant, because valueOf
            // matches names only.
            CacheState cacheState = CacheState.valueOf(status);
            this.episode.showCacheState(cacheState);
            this.episode.updateViews();
          }
        }
      }
    }
    else
    {
      // DOWNLOADED or ALREADY_IN_CACHE
      String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
      if ((uri != null) && (uri.length() > 0) && (uri.equals(this.episode.getAudioUri())))
      {
        // Progress is cleared before updateViews, so the refresh already sees the cleared download
        // progress.
        this.episode.clearDownloadProgress();
        this.episode.updateViews();
        if (intent.getBooleanExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false))
        {
          // Before the play intent is sent, both the screen and the per-URI record are set to
          // PLAYING. The intent carries this episode's track index and player type 2, which is the
          // value AudioServiceReceiver requires before it applies player state to this screen.
          Intent playIntent = new Intent("com.mivorio.dev128364.app179053.audio.action.PLAY", null, this.episode.getApplicationContext(), AudioService.class);
          this.episode.showCacheState(CacheState.PLAYING);
          this.episode.setUriState(uri, CacheState.PLAYING);
          playIntent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", this.episode.trackIndex);
          playIntent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);
          this.episode.startAudio(playIntent);
        }
        else
        {
          // Without the autoplay extra, which defaults to false, the screen and the per-URI record
          // are both set to DOWNLOADED.
          this.episode.showCacheState(CacheState.DOWNLOADED);
          this.episode.setUriState(uri, CacheState.DOWNLOADED);
        }
      }
    }
  }
}
