/*
 * Podcast2444's episode screen: it supplies the playlist the manager currently holds and, in
 * setUp, builds the service connections, broadcast receivers, timers and listeners the shared
 * episode activity works with. The cache and download receivers drop broadcasts about other files,
 * checked with isCurrentFile, apart from the cache reload event; together with the player receiver
 * they turn cache, player and download events into cache states, status text and playback.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/** The episode screen of Podcast2444 (see PodcastEpisodeActivity). */
public class Podcast2444_Episode extends PodcastEpisodeActivity {
	boolean audioServiceBound;
	boolean audioCacheBound;
	boolean indicatorVisible;

	@Override
	Playlist handedPlaylist() {
		return Podcast2444_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setUp() {
		// Each helper is given this screen so its callbacks can reach the screen's fields and
		// methods.
		audioConnection = new Podcast2444EpisodeServiceConnection(this);
		cacheConnection = new Podcast2444EpisodeCacheConnection(this);
		cacheReceiver = new AudioCacheServiceReceiver(this);
		audioReceiver = new AudioServiceReceiver(this);
		downloaderReceiver = new FileDownloaderReceiver(this);
		progress = new EpisodeProgressUpdater(this);
		blink = new EpisodeBlinker(this);
		playButton.setOnClickListener(new Podcast2444EpisodePlayClickListener(this, (byte) 0));
		actionButton.setOnClickListener(new Podcast2444EpisodeActionClickListener(this, (byte) 0));
		seekBar.setOnSeekBarChangeListener(new EpisodeSeekListener(this));
	}

	/** Cache broadcasts for this episode (as Podcast3864_Episode$AudioCacheServiceReceiver). */
	static class AudioCacheServiceReceiver extends BroadcastReceiver {
		final Podcast2444_Episode episode;

		AudioCacheServiceReceiver(Podcast2444_Episode episode) {
			this.episode = episode;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// LOADED carries a filename rather than a uri, so it is handled before the file check
			// and ends there; only this screen's cache file refreshes the views.
			if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED".equals(action)) {
				if ("Podcast2444_cache.dat".equals(intent.getStringExtra(EXTRA + "FILENAME"))) {
					episode.updateViews();
				}
				return;
			}
			// Status changes name the file in FILE, the other actions in FROM_URI; broadcasts
			// about any other file are dropped.
			String uri = "com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE".equals(action)
					? intent.getStringExtra(EXTRA + "FILE") : intent.getStringExtra(EXTRA + "FROM_URI");
			if (!episode.isCurrentFile(uri)) {
				return;
			}
			if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED".equals(action)
					|| "com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
				episode.clearDownloadProgress();
				// With autoplay the episode is marked PLAYING on screen and for its uri, then a
				// PLAY intent carrying this episode's track index and player type 2 goes to the
				// audio service through startAudio.
				if (intent.getBooleanExtra(EXTRA + "AUTOPLAY", false)) {
					Intent play = new Intent("com.mivorio.dev128364.app179053.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);
					episode.showCacheState(CacheState.PLAYING);
					episode.setUriState(uri, CacheState.PLAYING);
					play.putExtra(EXTRA + "TRACK_INDEX", episode.trackIndex);
					play.putExtra(EXTRA + "PLAYER_TYPE", 2);
					episode.startAudio(play);
				} else {
					episode.showCacheState(CacheState.DOWNLOADED);
					episode.setUriState(uri, CacheState.DOWNLOADED);
				}
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED".equals(action)) {
				episode.setStatusText(context.getString(R.string.status_deleted));
				// The deleted status stays for 4.5 seconds before a ReceiverStateUpdater posted on
				// the screen's handler runs.
				episode.handler.postDelayed(new ReceiverStateUpdater(this), 4500L);
				Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED".equals(action)) {
				episode.showCacheState(CacheState.CANCELLED);
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra(EXTRA + "ERROR_MESSAGE");
				// A sender's message is shown inside the error text; without one the generic ERROR
				// cache state is shown.
				if (message != null && message.length() > 0) {
					episode.setStatusText(context.getString(R.string.error_message, message));
				} else {
					episode.showCacheState(CacheState.ERROR);
				}
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
				String status = intent.getStringExtra(EXTRA + "STATUS");
				if (status != null) {
					// The extra must be a CacheState name; valueOf throws on any other string.
					episode.showCacheState(CacheState.valueOf(status));
				}
			}
			// Every broadcast that passes the file check, whatever its action, ends in a view
			// update.
			episode.updateViews();
		}
	}

	/** Player broadcasts (as Podcast3864_Episode$AudioServiceReceiver). */
	static class AudioServiceReceiver extends BroadcastReceiver {
		final Podcast2444_Episode episode;

		AudioServiceReceiver(Podcast2444_Episode episode) {
			this.episode = episode;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent.getStringExtra(EXTRA + "STATE");
				AudioItem current = intent.getParcelableExtra(EXTRA + "CURRENT_ITEM");
				// Player state is applied only when the broadcast is from player type 2, names an
				// item, the screen is loaded and that item matches the service's current item;
				// anything else, such as another track playing, resets the playback views.
				if (intent.getIntExtra(EXTRA + "PLAYER_TYPE", 0) == 2 && current != null && episode.isLoaded()
						&& current.matches(episode.audioService.getCurrentItem())) {
					episode.applyPlayerState(PlayerState.valueOf(state));
				} else {
					episode.resetPlaybackViews();
					episode.updateViews();
				}
			} else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action)) {
				String file = intent.getStringExtra(EXTRA + "FILE");
				if (episode.isCurrentFile(file)) {
					int position = intent.getIntExtra(EXTRA + "SEEK_POSITION", 0);
					episode.seekBar.setProgress(position);
					episode.setTimeText(FormatUtils.formatTime(position));
					// When the cache service is bound, the position is also recorded there under
					// this file.
					if (episode.audioCacheService != null) {
						episode.audioCacheService.setSavedPosition(file, position);
					}
				}
			} else if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action)) {
				// A missing index reads as -1; the screen switches only when the playing track
				// differs from its own.
				int index = intent.getIntExtra(EXTRA + "TRACK_INDEX", -1);
				if (index != episode.trackIndex) {
					episode.switchTrack(index);
				}
			} else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action) && episode.isLoaded()) {
				episode.showCacheState(CacheState.ERROR);
			}
		}
	}

	/** Download progress, cancel and error (as Podcast3864_Episode$FileDownloaderReceiver). */
	static class FileDownloaderReceiver extends BroadcastReceiver {
		final Podcast2444_Episode episode;

		FileDownloaderReceiver(Podcast2444_Episode episode) {
			this.episode = episode;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!episode.isCurrentFile(intent.getStringExtra(EXTRA + "FROM_URI"))) {
				return;
			}
			if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.PROGRESS".equals(action)) {
				long bytes = intent.getLongExtra(EXTRA + "PROGRESS_BYTES", 0L);
				long total = intent.getLongExtra(EXTRA + "TOTAL_BYTES", 0L);
				// With a known total both sizes are shown; a missing or zero total shows just the
				// bytes so far in the downloading text.
				if (total > 0L) {
					episode.showDownloadSizes(FormatUtils.formatSize(bytes), FormatUtils.formatSize(total));
				} else {
					episode.setStatusText(FormatUtils.formatProgress(context, bytes, context.getString(R.string.downloading_x_bytesize)));
				}
			} else if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.CANCELLED".equals(action)) {
				episode.showCacheState(CacheState.CANCELLED);
				// Both a cancel and an error clear the progress display after setting the state.
				episode.clearDownloadProgress();
			} else if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra(EXTRA + "ERROR_MESSAGE");
				if (message != null && message.length() > 0) {
					episode.setStatusText(context.getString(R.string.error_message, message));
				} else {
					episode.showCacheState(CacheState.ERROR);
				}
				episode.clearDownloadProgress();
			}
		}
	}
}
