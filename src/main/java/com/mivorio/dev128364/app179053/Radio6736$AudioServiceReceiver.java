/*
 * Passes player broadcasts to the Radio6736 screen, but only while that screen's playlist is the
 * one playing. A state change switches the play/pause buttons, the blinking, the seek bar and the
 * track title. A position change moves the seek bar and the time text. A change of now-playing
 * text, or an error, rewrites the title. The receiver only reads intents and calls back into the
 * screen it holds.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio6736$AudioServiceReceiver extends BroadcastReceiver
{
  
  /**
   * Screen whose views and service handle are read and changed on every broadcast; the constructor
   * sets it once.
   */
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
    // Broadcasts that arrive while another playlist is playing are dropped entirely, so none of
    // the branches below run for them.
    if (this.radio.isPlayingThisPlaylist())
    {
      if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action))
      {
        final String stateName = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
        intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
        // The STATE extra must hold the exact name of a PlayerState constant, such as "Paused",
        // for valueOf to map it.
        final PlayerState state = PlayerState.valueOf(stateName);
        switch (state)
        {
          case Preparing:
            // audioService can be null, so the title is refreshed only when the service is
            // present; the rest of the reset still runs.
            if (this.radio.audioService != null)
            {
              this.radio.setTrackTitle(this.radio.audioService.getNowPlayingText());
            }
            this.radio.updatePlayPauseButtons(true);
            this.radio.stopBlinking();
            // A track being prepared starts at zero, so the seek bar and the time text are reset
            // before any position broadcast arrives.
            if (this.radio.seekBar != null)
            {
              this.radio.seekBar.setProgress(0);
            }
            this.radio.setTimeText("0:00");
            break;
          case Playing:
            this.radio.updateNowPlaying();
            this.radio.updatePlayPauseButtons(true);
            this.radio.stopBlinking();
            break;
          case Paused:
            this.radio.updatePlayPauseButtons(false);
            // Paused is the only state that starts blinking; every other handled state stops it.
            this.radio.startBlinking();
            break;
          case Stopped:
            this.radio.resetProgress();
            this.radio.updatePlayPauseButtons(false);
            this.radio.stopBlinking();
            // The title is cleared only if statusText is set and does not already read no_track,
            // so that message survives a stop.
            if ((this.radio.statusText != null) && !this.radio.statusText.equals(this.radio.getString(R.string.no_track)))
            {
              this.radio.setTrackTitle("");
            }
            break;
          default:
            break;
        }
        // The list adapter is told to redraw after every state change, whichever case ran; a null
        // adapter is skipped.
        final BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();
        if (adapter != null)
        {
          adapter.notifyDataSetChanged();
        }
      }
      else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action))
      {
        // Seek bar progress is set in whole seconds, so its range must be in seconds too; for
        // example, an extra of 75 sets progress to 75. A missing extra counts as 0, and without a
        // seek bar only the time text changes.
        if (this.radio.seekBar != null)
        {
          final int seconds = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
          this.radio.seekBar.setProgress(seconds);
          this.radio.setTimeText(FormatUtils.formatTime(seconds));
        }
        else
        {
          final int seconds = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
          this.radio.setTimeText(FormatUtils.formatTime(seconds));
        }
      }
      else if ("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
      {
        String str = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.NOW_PLAYING_TEXT");
        // A missing or empty text shows the no_track string instead, and the stopped check below
        // is then skipped.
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
        this.radio.setTrackTitle(str);
      }
      else if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action))
      {
        // Nothing to do when the track changes
      }
      else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action))
      {
        final String errorMsg = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
        // A missing error message leaves the current title unchanged.
        if (errorMsg != null)
        {
          this.radio.setTrackTitle(errorMsg);
        }
      }
    }
  }
}
