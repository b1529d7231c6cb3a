package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * What the four episode screens (PodcastNNNN_Episode) share. The list hands its playlist over through its
 * PlaylistManager's static and the index as the int extra TRACK_INDEX; the screen shows the episode's title, date,
 * description and cache status, plays it through AudioService (from the cache when downloaded, else streamed or
 * downloaded first, as the play-mode preference says) and downloads, cancels or deletes it through AudioCacheService.
 * Each subclass creates its own helpers in setUp().
 */
abstract class PodcastEpisodeActivity extends SherlockActivity {
	/**
	 * Prefix of the extra keys sent to AudioService, e.g. EXTRA + "TRACK_INDEX".
	 */
	static final String EXTRA = "com.mivorio.dev128364.app179053.extra.";
	/**
	 * Codes held in action: updateViews picks one, and runAction carries it out.
	 */
	static final int ACTION_DOWNLOAD = 1;
	static final int ACTION_CANCEL = 2;
	static final int ACTION_DELETE = 3;

	AudioService audioService;
	AudioCacheService audioCacheService;
	Playlist playlist;
	int trackIndex;
	SeekBar seekBar;
	Handler handler;
	TextView titleView;
	TextView dateView;
	TextView descriptionView;
	TextView statusView;
	TextView timeView;
	Button playButton;
	Button actionButton;
	ImageView marker;
	int action;
	CacheState cacheState = CacheState.NONE;

	// created by the subclass in setUp():
	ServiceConnection audioConnection;
	ServiceConnection cacheConnection;
	BroadcastReceiver cacheReceiver;
	BroadcastReceiver audioReceiver;
	BroadcastReceiver downloaderReceiver;
	Runnable progress;
	Runnable blink;

	private boolean bound;
	private boolean blinking;
	/**
	 * Runs blink every 500 ms while the player prepares; it stops once blinking is cleared or the
	 * handler's callbacks are removed.
	 */
	private final Runnable blinkLoop = new Runnable() {
		@Override
		public void run() {
			if (blinking && blink != null) {
				blink.run();
				handler.postDelayed(this, 500);
			}
		}
	};

	/** The playlist the list handed over (its PlaylistManager's static). */
	abstract Playlist handedPlaylist();

	/** Creates the connections, receivers and runnables, and sets the listeners on the views. */
	abstract void setUp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_episode);
		playlist = handedPlaylist();
		// Without a handed playlist the screen closes; onStart and onStop check for this too.
		if (playlist == null) {
			finish();
			return;
		}
		handler = new Handler();
		titleView = (TextView) findViewById(R.id.title);
		dateView = (TextView) findViewById(R.id.date);
		descriptionView = (TextView) findViewById(R.id.description);
		statusView = (TextView) findViewById(R.id.status);
		timeView = (TextView) findViewById(R.id.time_current);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		playButton = (Button) findViewById(R.id.play);
		actionButton = (Button) findViewById(R.id.episode_action);
		marker = (ImageView) findViewById(R.id.play_marker);
		// Index into the handed playlist, 0 when the extra is absent; showTrack closes the screen
		// when no item is at it.
		trackIndex = getIntent().getIntExtra("TRACK_INDEX", 0);
		// setUp must run before showTrack and onStart, which use the views' listeners, receivers
		// and connections it creates.
		setUp();
		showTrack();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (playlist == null) {
			return;
		}
		IntentFilter cacheFilter = new IntentFilter();
		// Each action is the fixed prefix plus a name; senders must use the same strings.
		for (String name : new String[] { "LOADED", "DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE", "DELETED", "CANCELLED", "ERROR", "STATUS_CHANGE" }) {
			cacheFilter.addAction("com.mivorio.dev128364.app179053.AudioCache.broadcast." + name);
		}
		register(cacheReceiver, cacheFilter);
		IntentFilter audioFilter = new IntentFilter();
		for (String name : new String[] { "STATE_CHANGED", "NOW_PLAYING_TEXT_CHANGED", "POSITION_CHANGED", "TRACK_CHANGED", "ERROR" }) {
			audioFilter.addAction("com.mivorio.dev128364.app179053.broadcast." + name);
		}
		register(audioReceiver, audioFilter);
		IntentFilter downloaderFilter = new IntentFilter();
		for (String name : new String[] { "PROGRESS", "CANCELLED", "ERROR" }) {
			downloaderFilter.addAction("com.mivorio.dev128364.app179053.FileDownloader.broadcast." + name);
		}
		register(downloaderReceiver, downloaderFilter);
		// Player type 2 is the one these screens use; the connection and startAudio set and test
		// the same value.
		Intent audioIntent = new Intent("com.mivorio.dev128364.app179053.audio.action.START", null, this, AudioService.class);
		audioIntent.putExtra(EXTRA + "PLAYER_TYPE", 2);
		bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
		bindService(new Intent("com.mivorio.dev128364.app179053.AudioCache.action.START", null, this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		// bound guards the unbind in onStop and the re-bind in startAudio.
		bound = true;
	}

	private void register(BroadcastReceiver receiver, IntentFilter filter) {
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 a runtime receiver must say whether it is exported; these receive only this
		// app's broadcasts.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (playlist == null) {
			return;
		}
		// Stops the blink loop and pending progress posts before the services go, so nothing
		// posted runs against them after.
		handler.removeCallbacksAndMessages(null);
		seekBar.removeCallbacks(progress);
		blinking = false;
		unregisterReceiver(cacheReceiver);
		unregisterReceiver(audioReceiver);
		unregisterReceiver(downloaderReceiver);
		if (bound) {
			unbindService(audioConnection);
			unbindService(cacheConnection);
			bound = false;
			// onServiceDisconnected is not called on unbind, so the references are cleared here.
			audioService = null;
			audioCacheService = null;
		}
	}

	/**
	 * Null when there is no playlist or no item at trackIndex.
	 */
	final AudioItem item() {
		return playlist != null ? playlist.getItem(trackIndex) : null;
	}

	/** The episode's uri: its key in the cache. */
	final String getAudioUri() {
		AudioItem item = item();
		return item != null ? item.getUri() : "";
	}

	/**
	 * True only for a non-empty name equal to this episode's uri.
	 */
	final boolean isCurrentFile(String file) {
		return file != null && file.length() > 0 && file.equals(getAudioUri());
	}

	/** Whether the player has this screen's episode loaded. */
	final boolean isLoaded() {
		// Same playlist and same index in the player; false until the player has connected.
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist())
				&& audioService.getCurrentIndex() == trackIndex;
	}

	/** Shows title, date, description, and what the cache and the player know of the episode. */
	final void showTrack() {
		AudioItem item = item();
		if (item == null) {
			finish();
			return;
		}
		titleView.setText(item.getTitle());
		dateView.setText(item.getDate());
		descriptionView.setText(item.getDescription() != null ? Html.fromHtml(item.getDescription()) : "");
		// Duration is in seconds and the seek bar in milliseconds: 90 s gives a max of 90000.
		if (item.getDuration() > 0) {
			seekBar.setMax(item.getDuration() * 1000);
		}
		seekBar.setProgress(0);
		timeView.setText("0:00");
		showCacheState(audioCacheService != null ? audioCacheService.getState(getAudioUri()) : CacheState.NONE);
		// When the player holds this episode, its live position is shown instead.
		if (audioCacheService != null && !isLoaded()) {
			showSavedPosition(getAudioUri());
		}
		showPlayerState();
	}

	/** Shows what the player does with this episode: its state, duration and position while it plays (the player has connected). */
	final void showPlayerState() {
		// Stopped or idle states leave the marker as it is.
		if (isLoaded() && (audioService.isPlaying() || audioService.isPaused())) {
			applyPlayerState(audioService.isPlaying() ? PlayerState.Playing : PlayerState.Paused);
		}
		updateViews();
	}

	/** Reads the episode's cache state (the cache service has just connected). */
	final void readCacheState(String uri) {
		if (audioCacheService != null) {
			// While this episode plays, the cache shows PLAYING rather than its stored state.
			if (isLoaded() && audioService.isPlaying()) {
				showCacheState(CacheState.PLAYING);
			} else {
				showCacheState(audioCacheService.getState(uri));
			}
		}
	}

	/** Shows the saved play position of the episode. */
	final void showSavedPosition(String uri) {
		if (audioCacheService != null) {
			int position = audioCacheService.getSavedPosition(uri);
			// Zero or less means no saved position; the views stay at 0:00.
			if (position > 0) {
				seekBar.setProgress(position);
				timeView.setText(FormatUtils.formatTime(position));
			}
		}
	}

	final void showCacheState(CacheState state) {
		// Null becomes NONE, so getLabel and the checks in updateViews always have a state.
		cacheState = state != null ? state : CacheState.NONE;
		statusView.setText(cacheState.getLabel(this));
		updateViews();
	}

	final void setStatusText(String text) {
		statusView.setText(text);
	}

	final void setTimeText(String text) {
		timeView.setText(text);
	}

	/** The play button follows the player; the action button offers download, cancel or delete. */
	final void updateViews() {
		// Pause is offered only when this episode is the one playing.
		playButton.setText(isLoaded() && audioService.isPlaying() ? R.string.episode_pause : R.string.episode_play);
		// Without the cache service there is nothing to download, cancel or delete.
		if (audioCacheService == null) {
			actionButton.setVisibility(View.GONE);
		} else {
			// A queued or running download is offered for cancelling before a cached file is
			// offered for deleting.
			if (cacheState == CacheState.QUEUED || cacheState == CacheState.DOWNLOADING) {
				action = ACTION_CANCEL;
				actionButton.setText(R.string.episode_cancel_download);
			} else if (audioCacheService.isCached(getAudioUri())) {
				action = ACTION_DELETE;
				actionButton.setText(R.string.episode_delete);
			} else {
				action = ACTION_DOWNLOAD;
				actionButton.setText(R.string.episode_download);
			}
			actionButton.setVisibility(View.VISIBLE);
		}
	}

	final void runAction(int code) {
		if (audioCacheService != null) {
			if (code == ACTION_DOWNLOAD) {
				audioCacheService.download(getAudioUri(), false, false);
			} else if (code == ACTION_CANCEL) {
				audioCacheService.cancelDownload(getAudioUri());
			} else if (code == ACTION_DELETE) {
				audioCacheService.deleteCachedFile(getAudioUri());
			}
		}
		updateViews();
	}

	/** Play button: pause if this episode plays; else play it from the cache, stream it, or download it first. */
	final void playPressed() {
		// Pausing goes through an intent with the service's own pause action.
		if (isLoaded() && audioService.isPlaying()) {
			startService(new Intent(audioService.getPauseAction(), null, this, AudioService.class));
			return;
		}
		String uri = getAudioUri();
		boolean cached = audioCacheService != null && audioCacheService.isCached(uri);
		// Plays directly when the file is cached, when the cache service is missing, or in stream
		// mode; otherwise it is downloaded first.
		if (cached || audioCacheService == null || PodcastPreferences.getPlayMode(this) == PlaybackMode.STREAM) {
			Intent intent = new Intent("com.mivorio.dev128364.app179053.audio.action.PLAY", null, this, AudioService.class);
			intent.putExtra(EXTRA + "TRACK_INDEX", trackIndex);
			intent.putExtra(EXTRA + "PLAYER_TYPE", 2);
			if (audioCacheService != null) {
				int position = audioCacheService.getSavedPosition(uri);
				// A position of 0 is sent too, so playback starts at the top; only negative values
				// are left out.
				if (position >= 0) {
					intent.putExtra(EXTRA + "SEEK_TO", position);
				}
				// Marks the uri PLAYING for a cached file and STREAMING otherwise, before the
				// player starts.
				setUriState(uri, cached ? CacheState.PLAYING : CacheState.STREAMING);
			}
			startAudio(intent);
		} else {
			audioCacheService.download(uri, false, true);
		}
	}

	/** Hands the playlist to the player, then starts it with the intent (and binds it if need be). */
	final void startAudio(Intent intent) {
		if (audioService != null) {
			// Hands the playlist over only if the player holds another one.
			if (!playlist.isSamePlaylist(audioService.getPlaylist())) {
				audioService.setPlaylist(playlist);
			}
			audioService.setPlayerType(2);
		}
		startService(intent);
		// Binds again when the player is not connected yet but the screen is started.
		if (audioService == null && bound) {
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
	}

	final void setUriState(String uri, CacheState state) {
		if (audioCacheService != null) {
			audioCacheService.setState(uri, state);
		}
	}

	final void applyPlayerState(PlayerState state) {
		// Only Preparing blinks; every other state ends the loop.
		blinking = state == PlayerState.Preparing;
		if (state == PlayerState.Preparing) {
			marker.setImageResource(android.R.drawable.ic_media_play);
			// Removed first, so a second Preparing does not start two loops.
			handler.removeCallbacks(blinkLoop);
			handler.post(blinkLoop);
		} else if (state == PlayerState.Playing) {
			marker.setImageResource(android.R.drawable.ic_media_play);
			marker.setVisibility(View.VISIBLE);
			showCacheState(CacheState.PLAYING);
			startProgress();
		} else if (state == PlayerState.Paused) {
			marker.setImageResource(android.R.drawable.ic_media_pause);
			marker.setVisibility(View.VISIBLE);
			showCacheState(CacheState.PAUSED);
		} else {
			marker.setVisibility(View.INVISIBLE);
		}
		updateViews();
	}

	/** Updates the seek bar and time once a second while this episode plays. */
	final void startProgress() {
		// Once the player knows the duration, it replaces the max taken from the item.
		if (isLoaded() && audioService.getDuration() > 0) {
			seekBar.setMax(audioService.getDuration());
		}
		// Removing first keeps a single progress loop.
		seekBar.removeCallbacks(progress);
		seekBar.post(progress);
	}

	/** Another episode is loaded in the player: show this one as idle, at its saved position. */
	final void resetPlaybackViews() {
		seekBar.removeCallbacks(progress);
		blinking = false;
		marker.setVisibility(View.INVISIBLE);
		if (audioCacheService != null) {
			showSavedPosition(getAudioUri());
		}
	}

	/** The download has ended (or stopped): no more progress on screen. */
	final void clearDownloadProgress() {
		blinking = false;
		updateViews();
	}

	final void showDownloadSizes(String done, String total) {
		statusView.setText(getString(R.string.downloading_x_of_y_bytesize, done, total));
	}

	/** Shows another episode of the playlist (the player moved on to it). */
	final void switchTrack(int index) {
		// Ignores out-of-range indexes and the current one.
		if (playlist != null && index >= 0 && index < playlist.size() && index != trackIndex) {
			trackIndex = index;
			resetPlaybackViews();
			showTrack();
		}
	}
}
