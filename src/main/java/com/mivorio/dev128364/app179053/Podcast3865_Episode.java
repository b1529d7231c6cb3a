/*
 * Builds the Podcast3865 episode screen's helpers inline as anonymous classes and stores them in
 * PodcastEpisodeActivity's fields, which onStart and onStop bind, register and release. The audio
 * connection either gives AudioService this playlist or adopts the service's instance, and the
 * cache connection loads this app's cache file before showing the episode's cache state and saved
 * position. The progress runnable reposts itself each second while playing. The button and seek
 * listeners route to playPressed, runAction and seekTo.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.SeekBar;

/** The episode screen of Podcast3865 (see PodcastEpisodeActivity); its connections, clicks and seek are here. */
public class Podcast3865_Episode extends PodcastEpisodeActivity {

	@Override
	Playlist handedPlaylist() {
		return Podcast3865_PlaylistManager.getPlaylist();
	}

	@Override
	void setUp() {
		audioConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				audioService = (AudioService) ((ServiceBinder) service).getService();
				// An empty player receives this playlist and player type 2, the same type that
				// onStart and playPressed send. If the player already holds the same playlist, its
				// instance is adopted so both share one object; a different playlist is left
				// alone.
				if (audioService.getPlaylist() == null || audioService.getPlaylist().size() == 0) {
					audioService.setPlaylist(playlist);
					audioService.setPlayerType(2);
				} else if (playlist.isSamePlaylist(audioService.getPlaylist())) {
					playlist = audioService.getPlaylist();
				}
				// Playback state is shown only when the player holds this very episode and is
				// playing or paused.
				if (isLoaded() && (audioService.isPlaying() || audioService.isPaused())) {
					applyPlayerState(audioService.isPlaying() ? PlayerState.Playing : PlayerState.Paused);
				}
				updateViews();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				audioService = null;
			}
		};
		cacheConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
				// The cache must be loaded before any state or saved position is read from it.
				audioCacheService.loadCache("Podcast3865_cache.dat");
				readCacheState(getAudioUri());
				// While the player holds this episode, the progress runnable drives the seek bar;
				// otherwise the saved position is shown.
				if (!isLoaded()) {
					showSavedPosition(getAudioUri());
				}
				updateViews();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				audioCacheService = null;
			}
		};
		cacheReceiver = new Podcast3865_Episode$AudioCacheServiceReceiver(this);
		audioReceiver = new Podcast3865_Episode$AudioServiceReceiver(this);
		downloaderReceiver = new Podcast3865_Episode$FileDownloaderReceiver(this);
		progress = new Runnable() {
			@Override
			public void run() {
				// On pause it runs once more to show the final position, then stops posting.
				// Math.max turns a negative position, such as -1, into 0 and "0:00".
				if (isLoaded() && (audioService.isPlaying() || audioService.isPaused())) {
					int position = audioService.getPosition();
					seekBar.setProgress(Math.max(position, 0));
					setTimeText(FormatUtils.formatTime(Math.max(position, 0)));
					if (audioService.isPlaying()) {
						// Reposting on the seek bar keeps one loop alive. startProgress removes
						// the pending run before posting, and onStop removes it.
						seekBar.postDelayed(this, 1000L);
					}
				}
			}
		};
		blink = new Runnable() {
			@Override
			public void run() {
				// Each call flips the marker. The base class's blinkLoop calls this every 500 ms
				// while the player is preparing.
				marker.setVisibility(marker.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
			}
		};
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playPressed();
			}
		});
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				runAction(action);
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
				// Only user drags act here, because the progress runnable's own setProgress calls
				// must not seek the player.
				if (fromUser) {
					if (isLoaded()) {
						// If the player holds another episode, nothing is seeked. The position is
						// still saved, and playPressed later sends it as SEEK_TO.
						audioService.seekTo(position);
					}
					setTimeText(FormatUtils.formatTime(position));
					if (audioCacheService != null) {
						audioCacheService.setSavedPosition(getAudioUri(), position);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}
}
