/*
 * Turns playback broadcasts into Radio6737 screen updates, but only while the radio reports that
 * it is playing its current playlist. The intent action chooses the branch. State changes set the
 * play/pause buttons, the seek bar, the time text and the blinking, and then redraw the list
 * adapter. Position changes move the seek bar and the time label. Now-playing text and error
 * messages replace the track title.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio6737$AudioServiceReceiver extends BroadcastReceiver
{
	final Radio6737 radio;
	
	public Radio6737$AudioServiceReceiver(Radio6737 radio)
	{
		this.radio = radio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Every broadcast is dropped unless the radio is playing its current playlist, so events
		// from another playlist leave this screen unchanged.
		if(radio.isPlayingCurrentPlaylist()) {
			if("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
				intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
				// Enum.valueOf throws IllegalArgumentException for a name that is not a
				// PlayerState constant. It throws NullPointerException if the STATE extra is
				// missing.
				PlayerState state = PlayerState.valueOf(stateName);
				switch(state)
				{
					// Preparing shows the buttons as playing and resets the seek bar and time
					// label to zero before any position arrives.
					case Preparing:
						if(radio.audioService != null)
						{
							radio.setTrackTitle(radio.audioService.getNowPlayingText());
						}
						radio.updatePlayPauseButtons(true);
						radio.stopTimeBlink();
						if(radio.seekBar != null)
						{
							radio.seekBar.setProgress(0);
						}
						radio.setTimeText("0:00");
						break;
					case Stopped:
						radio.resetSeekBar();
						radio.updatePlayPauseButtons(false);
						radio.stopTimeBlink();
						// The title is cleared only when the status text is not the no-track
						// message, so that message stays visible after stopping.
						if(radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track)))
						{
							radio.setTrackTitle("");
						}
						break;
					case Playing:
						radio.updatePlaybackUi();
						radio.updatePlayPauseButtons(true);
						radio.stopTimeBlink();
						break;
					// Paused is the only state that starts the time blink; every other handled
					// state stops it.
					case Paused:
						radio.updatePlayPauseButtons(false);
						radio.startTimeBlink();
						break;
					default:
						break;
				}
				//	Update the UI
				BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
				// The adapter is redrawn after every state change, whichever branch of the switch
				// ran.
				if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			} else if("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action)) {
				// Without a seek bar, only the time label follows the position.
				if(radio.seekBar != null)
				{
					int seekPos = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
					radio.seekBar.setProgress(seekPos);
					radio.setTimeText(FormatUtils.formatTime(seekPos));
				} else {
					int seekPos = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
					radio.setTimeText(FormatUtils.formatTime(seekPos));
				}
			} else if("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlaying = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.NOW_PLAYING_TEXT");
				// A missing or empty now-playing text falls back to the no-track string.
				if(nowPlaying != null && nowPlaying.length() != 0) {
					//	Clear the title while stopped unless it shows the "no track" text
					if(radio.audioService != null && radio.audioService.getState() == PlayerState.Stopped && radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track))) {
						radio.setTrackTitle("");
					} else {
						radio.setTrackTitle(nowPlaying);
					}
				} else {
					radio.setTrackTitle(radio.getString(R.string.no_track));
				}
			} else if("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action)) {
			} else if("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action)) {
				String errorDescription = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
				// A null error message leaves the current title as it was.
				if(errorDescription != null)
				{
					radio.setTrackTitle(errorDescription);
				}
			}
		}
	}
}
