/*
 * Turns player broadcasts into updates of the Radio6734 screen: play and pause buttons, seek bar,
 * elapsed-time text, blinking time and track title. Every action is ignored unless the activity
 * reports that its own playlist is the one playing. A state change refreshes the controls for the
 * new PlayerState and then redraws the list. Position, now-playing text and error broadcasts each
 * update only their own part of the screen. TRACK_CHANGED is matched but does nothing.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/*****************************************************************************************
 * Receives broadcasts from the AudioService player 
  *****************************************************************************************/
public class Radio6734$AudioServiceReceiver extends BroadcastReceiver {
	final Radio6734 radio;
	
	public Radio6734$AudioServiceReceiver(Radio6734 radio) {
		super();
				
		this.radio = radio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// Ignore broadcasts that aren't for the current playlist 
		if (radio.isCurrentPlaylistPlaying()) {
			if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action)) {
				// The STATE extra must hold the exact name of a PlayerState constant, because
				// valueOf throws on null or on any other string.
				String strState = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
				intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
		
				PlayerState state = PlayerState.valueOf(strState);
				
				switch (state) {
				case Preparing:
					if (radio.audioService != null) {
						radio.setTrackTitle(radio.audioService.getNowPlayingText());
					}
					
					radio.updatePlayPauseButtons(true);
					radio.stopTimeBlink();
					
					if (radio.seekBar != null) {
						radio.seekBar.setProgress(0);
					}
		
					radio.setCurrentTimeText("0:00");
					
					break;
		
				case Stopped:
					radio.resetSeekBar();
					radio.updatePlayPauseButtons(false);
					radio.stopTimeBlink();
		
					// Clears the title only when something other than the no-track placeholder is
					// shown, so the placeholder stays on screen after a stop.
					if (radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track))) {
						radio.setTrackTitle("");
					}
					
					break;
		
				case Playing:
					radio.updatePlaybackUi();
		
					radio.updatePlayPauseButtons(true);
					radio.stopTimeBlink();
					
					break;
		
				case Paused:
					radio.updatePlayPauseButtons(false);
					radio.startTimeBlink();
		
					break;

				default:
					break;
				}
				
				// Runs after every state change, whichever case was taken, so the list rows are
				// redrawn for the new player state.
				BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
				
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
	
			
			} else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action)) {
				// Update the seekbar progress and position text
				if (radio.seekBar != null) {
					int progress = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
					radio.seekBar.setProgress(progress);
					radio.setCurrentTimeText(FormatUtils.formatTime(progress));
				} else {
					// Without a seek bar, the whole playback UI is refreshed instead, and only the
					// time text is taken from the broadcast.
					radio.updatePlaybackUi();
		
					// Update the position text
					int progress = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
					radio.setCurrentTimeText(FormatUtils.formatTime(progress));
				}
				
				
			} else if ("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				
				String text = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.NOW_PLAYING_TEXT");
				
				// A null or empty text shows the no-track placeholder. A real text is replaced by
				// an empty title only while the service is stopped and something other than the
				// placeholder is showing.
				if (text == null || text.length() == 0) {
					text = radio.getString(R.string.no_track);
				} else if (radio.audioService != null) {
					if (radio.audioService.getState() == PlayerState.Stopped) {
						if (radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track))) {
							text = "";
						}
					}
				}
				
				radio.setTrackTitle(text);
				
			} else if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action)) {
				
			} else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action)) {
				String error = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
				
				
				// An error broadcast with no message leaves the current title unchanged.
				if (error != null) {
					radio.setTrackTitle(error);
				}
			}
		}
	}
};
