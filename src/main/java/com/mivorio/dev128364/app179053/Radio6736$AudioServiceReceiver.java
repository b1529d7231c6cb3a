package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio6736$AudioServiceReceiver extends BroadcastReceiver
{
  
  final Radio6736 radio;
  
  public Radio6736$AudioServiceReceiver(final Radio6736 radio)
  {
    
    super();
    this.radio = radio;
  }
  
  @Override
  public void onReceive(final Context context, final Intent intent)
  {
    final String action = intent.getAction();
    if (this.radio.isPlayingThisPlaylist())
    {
      if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action))
      {
        final String stateName = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
        intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
        final PlayerState state = PlayerState.valueOf(stateName);
        switch (state)
        {
          case Preparing:
            if (this.radio.audioService != null)
            {
              Radio6736.access$5500(this.radio, this.radio.audioService.getNowPlayingText());
            }
            Radio6736.access$3600(this.radio, true);
            Radio6736.access$5800(this.radio);
            if (this.radio.seekBar != null)
            {
              this.radio.seekBar.setProgress(0);
            }
            Radio6736.access$5600(this.radio, "0:00");
            break;
          case Playing:
            Radio6736.access$3000(this.radio);
            Radio6736.access$3700(this.radio);
            this.radio.updateNowPlaying();
            Radio6736.access$3600(this.radio, true);
            Radio6736.access$5800(this.radio);
            break;
          case Paused:
            Radio6736.access$3600(this.radio, false);
            Radio6736.access$6300(this.radio);
            break;
          case Stopped:
            Radio6736.access$6000(this.radio);
            Radio6736.access$3600(this.radio, false);
            Radio6736.access$5800(this.radio);
            if ((this.radio.statusText != null) && !this.radio.statusText.equals(this.radio.getString(R.string.no_track)))
            {
              Radio6736.access$5500(this.radio, "");
            }
            break;
          default:
            break;
        }
        final BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();
        if (adapter != null)
        {
          adapter.notifyDataSetChanged();
        }
      }
      else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action))
      {
        if (this.radio.seekBar != null)
        {
          final int seconds = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
          this.radio.seekBar.setProgress(seconds);
          Radio6736.access$5600(this.radio, FormatUtils.formatTime(seconds));
        }
        else
        {
          Radio6736.access$3700(this.radio);
          final int seconds = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
          Radio6736.access$5600(this.radio, FormatUtils.formatTime(seconds));
        }
      }
      else if ("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
      {
        Radio6736.access$4000(this.radio);
        String str = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.NOW_PLAYING_TEXT");
        if ((str == null) || (str.length() == 0))
        {
          str = this.radio.getString(R.string.no_track);
        }
        // While stopped, clear the text unless the status already shows no track
        else if ((this.radio.audioService != null) && (this.radio.audioService.getState() == PlayerState.Stopped) &&
            this.radio.statusText != null && !this.radio.statusText.equals(this.radio.getString(R.string.no_track)))
        {
          str = "";
        }
        Radio6736.access$5500(this.radio, str);
      }
      else if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action))
      {
        // Nothing to do when the track changes
      }
      else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action))
      {
        final String errorMsg = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
        if (errorMsg != null)
        {
          Radio6736.access$5500(this.radio, errorMsg);
        }
      }
    }
  }
}
