package com.mivorio.dev128364.app179053;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the entries of a Playlist with MediaPlayer. Clients bind to it (AudioBinder), hand it
 * their playlist (setPlaylist) and send it the actions below with startService; it tells them
 * what happens with the broadcasts below (category DEFAULT).
 *
 * Actions: com.mivorio.dev128364.app179053.audio.action.PLAY (extras TRACK_INDEX, PLAYER_TYPE,
 * SEEK_TO), PAUSE, STOP, SKIP, REWIND, URL (the intent's data), START (binding only).
 * Broadcasts (com.mivorio.dev128364.app179053.broadcast.*): STATE_CHANGED {STATE, PLAYER_TYPE,
 * CURRENT_ITEM}, POSITION_CHANGED {SEEK_POSITION ms, FILE uri}, NOW_PLAYING_TEXT_CHANGED
 * {NOW_PLAYING_TEXT}, TRACK_CHANGED {TRACK_INDEX}, ERROR {ERROR_MESSAGE}.
 */
public class AudioService extends Service
		implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Prefixes: each action, broadcast and extra name is one of these followed by a suffix listed
	 * above.
	 */
	static final String ACTION = "com.mivorio.dev128364.app179053.audio.action.";
	static final String BROADCAST = "com.mivorio.dev128364.app179053.broadcast.";
	static final String EXTRA = "com.mivorio.dev128364.app179053.extra.";
	/**
	 * Channel id. From API 26 the channel is created on every updateNotification; creating an
	 * existing channel again changes nothing.
	 */
	private static final String CHANNEL = "playback";
	/**
	 * Position broadcasts go out once a second while a track plays.
	 */
	private static final int POSITION_INTERVAL_MS = 1000;

	/** The player's state. */
	PlayerState playerState = PlayerState.Stopped;
	Player player;
	AudioFocusState audioFocus = AudioFocusState.NoFocusNoDuck;
	AudioFocusHelper audioFocusHelper;

	private final AudioBinder binder = new AudioBinder(this);
	private final Handler handler = new Handler();
	private Playlist playlist;
	private AudioItem currentItem;
	/**
	 * -1 until the first play; kept after a stop.
	 */
	private int trackIndex = -1;
	private int playerType;
	private boolean autoStart;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	/**
	 * -1 or 0 means no seek. It is applied once, on the next start.
	 */
	private int pendingSeek = -1;

	/** The MediaPlayer being played, and what it can do now. */
	static final class Player {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		/**
		 * Set by startPlayer. Until then no command is supported, seek included.
		 */
		boolean prepared;
		boolean live;

		boolean supports(PlayerCommand command) {
			// A live stream cannot seek; every other command needs only a prepared player.
			return prepared && (command != PlayerCommand.SEEK_TO || !live);
		}

		void seekTo(int ms) {
			// Dropped, not queued, when a seek is not allowed.
			if (supports(PlayerCommand.SEEK_TO)) {
				mediaPlayer.seekTo(ms);
			}
		}
	}

	/** Asks for audio focus and pauses (or ducks) when another app takes it. */
	final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
		boolean requestFocus(int stream) {
			// Asks for AUDIOFOCUS_GAIN on the given stream; only GRANTED counts as success.
			AudioManager manager = (AudioManager)getSystemService(AUDIO_SERVICE);
			return manager != null &&
					manager.requestAudioFocus(this, stream, AudioManager.AUDIOFOCUS_GAIN) ==
							AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}

		void abandonFocus() {
			AudioManager manager = (AudioManager)getSystemService(AUDIO_SERVICE);
			if (manager != null) {
				manager.abandonAudioFocus(this);
			}
		}

		public void onAudioFocusChange(int change) {
			if (change == AudioManager.AUDIOFOCUS_GAIN) {
				audioFocus = AudioFocusState.Focused;
				// Back to full volume after ducking.
				setVolume(1.0f);
			} else if (change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				audioFocus = AudioFocusState.NoFocusCanDuck;
				// Ducks to a tenth of the volume while another app plays for a short time.
				setVolume(0.1f);
			} else {
				audioFocus = AudioFocusState.NoFocusNoDuck;
				// Any other loss pauses playback, but not as a user pause, so the service stays in
				// the foreground.
				pause(false);
			}
		}
	}

	static class AudioBinder extends ServiceBinder<AudioService> {
		AudioBinder(AudioService service) {
			super(service);
		}
	}

	/**
	 * Reschedules itself only while Playing, so it ends by itself after a pause or a stop.
	 */
	private final Runnable positionUpdater = new Runnable() {
		public void run() {
			if (playerState == PlayerState.Playing && currentItem != null) {
				Intent intent = broadcast("POSITION_CHANGED");
				intent.putExtra(EXTRA + "SEEK_POSITION", getPosition());
				intent.putExtra(EXTRA + "FILE", currentItem.getUri());
				sendBroadcast(intent);
				handler.postDelayed(this, POSITION_INTERVAL_MS);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		audioFocusHelper = new AudioFocusHelper();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is ignored.
		if (intent != null) {
			String action = intent.getAction();
			if (getPlayAction().equals(action)) {
				handleIntent(intent);
			} else if (getPauseAction().equals(action)) {
				pause(true);
			} else if (getStopAction().equals(action)) {
				stop();
			} else if (getNextAction().equals(action)) {
				skip();
			} else if (getPreviousAction().equals(action)) {
				rewind();
			} else if ((ACTION + "URL").equals(action)) {
				handleUrlIntent(intent);
			}
		}
		// Not restarted after the process is killed, and the player state is lost then.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Released first, so neither the player nor its position updates outlive the service.
		releasePlayer();
		if (audioFocusHelper != null) {
			audioFocusHelper.abandonFocus();
		}
		super.onDestroy();
	}

	// ---- actions

	public String getPlayAction() {
		return ACTION + "PLAY";
	}

	public String getPauseAction() {
		return ACTION + "PAUSE";
	}

	public String getStopAction() {
		return ACTION + "STOP";
	}

	public String getNextAction() {
		return ACTION + "SKIP";
	}

	public String getPreviousAction() {
		return ACTION + "REWIND";
	}

	// ---- playing

	/**
	 * PLAY: plays entry TRACK_INDEX of the playlist (default: its current entry). When that
	 * entry is already loaded it is resumed if paused and left alone if playing.
	 */
	void handleIntent(Intent intent) {
		// Without the extra, the previous player type is kept.
		playerType = intent.getIntExtra(EXTRA + "PLAYER_TYPE", playerType);
		// Reset on every PLAY, so a seek from an earlier request is never carried over.
		pendingSeek = intent.getIntExtra(EXTRA + "SEEK_TO", -1);
		int index = intent.getIntExtra(EXTRA + "TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : -1);
		// No playlist yet, or an index out of range: only an error broadcast, nothing else
		// changes.
		if (playlist == null || !playlist.isValidIndex(index)) {
			sendError(getString(R.string.no_track));
			return;
		}
		playlist.setCurrentIndex(index);
		// The same entry already loaded is not restarted. Entries are compared by id and uri, so
		// an equal entry from a new playlist also counts as loaded.
		if (player != null && playerState != PlayerState.Stopped &&
				AudioItem.areEqual(playlist.getItem(index), currentItem)) {
			// Resuming goes through startPlayer, so a SEEK_TO sent with this PLAY is applied too.
			if (playerState == PlayerState.Paused) {
				setState(PlayerState.Playing);
				updateNotification(getNowPlayingText() + " (" + getString(R.string.audio_notification_playing) + ")");
				startPlayer();
			}
			return;
		}
		play(index);
	}

	/** URL: plays the URL in the intent's data as a playlist of its own. */
	void handleUrlIntent(Intent intent) {
		String url = intent.getDataString();
		if (url != null) {
			playerType = intent.getIntExtra(EXTRA + "PLAYER_TYPE", playerType);
			// A one-entry playlist; the current repeat mode and play order carry over.
			setPlaylist(new PlaylistExpander(this)
					.setOwnerClass(url)
					.setTracks(new String[]{url}, new String[]{url}, null, null)
					.setRepeatMode(getRepeatMode()).setPlayOrder(getPlayOrder())
					.build());
			play(0);
		}
	}

	/** Loads entry index of the playlist and prepares it; onPrepared starts it. */
	private void play(int index) {
		// The old player is released before the new one is made, so at most one MediaPlayer
		// exists.
		releasePlayer();
		playlist.setCurrentIndex(index);
		currentItem = playlist.getItem(index);
		trackIndex = index;
		// Sent before preparing, so clients learn of the new entry even if loading it then fails.
		Intent changed = broadcast("TRACK_CHANGED");
		changed.putExtra(EXTRA + "TRACK_INDEX", index);
		sendBroadcast(changed);

		player = new Player();
		// Set before preparing, since seeking and the duration depend on it.
		player.live = currentItem.getSource().isLive();
		MediaPlayer mediaPlayer = player.mediaPlayer;
		// Must be set before prepare; it has no effect afterwards.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		setState(PlayerState.Preparing);
		Intent text = broadcast("NOW_PLAYING_TEXT_CHANGED");
		text.putExtra(EXTRA + "NOW_PLAYING_TEXT", getNowPlayingText());
		sendBroadcast(text);
		onSourceChanged(currentItem.getUri());
		try {
			if (currentItem.isAsset()) {
				// Asset uris are relative to the playlist's folder when it has one: folder sounds
				// and uri a.mp3 open sounds/a.mp3.
				String folder = playlist.getFolder();
				String path = folder != null && folder.length() > 0
						? folder + "/" + currentItem.getUri()
						: currentItem.getUri();
				AssetFileDescriptor fd = getAssets().openFd(path);
				try {
					mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				} finally {
					// MediaPlayer needs the descriptor only during setDataSource, so it is closed
					// right away.
					fd.close();
				}
			} else {
				// A downloaded copy replaces the remote uri when there is one.
				mediaPlayer.setDataSource(AudioCacheMap.localPath(currentItem.getUri()));
			}
			// Asynchronous: onPrepared or onError follows, and the state stays Preparing until
			// then.
			mediaPlayer.prepareAsync();
			onBuffering();
		} catch (IOException e) {
			// Every load failure goes through failed: the player is released, the state becomes
			// Stopped and ERROR is broadcast.
			failed();
		} catch (IllegalArgumentException e) {
			failed();
		} catch (IllegalStateException e) {
			failed();
		} catch (SecurityException e) {
			failed();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Each prepared track also puts the service in the foreground with its notification.
		setState(PlayerState.Playing);
		updateNotification(getNowPlayingText() + " (" + getString(R.string.audio_notification_playing) + ")");
		startPlayer();
	}

	/** Starts (or resumes) the prepared player. */
	void startPlayer() {
		if (player == null) {
			return;
		}
		// Set before the seek below, since seekTo checks this flag.
		player.prepared = true;
		// Only a positive seek is applied, and a live stream ignores it.
		if (pendingSeek > 0) {
			player.seekTo(pendingSeek);
		}
		pendingSeek = -1;
		// Playback starts even if focus is refused.
		requestAudioFocus();
		player.mediaPlayer.start();
		// Removed first, so a resume never runs two updaters.
		handler.removeCallbacks(positionUpdater);
		handler.postDelayed(positionUpdater, POSITION_INTERVAL_MS);
		// The duration is -1 for a live stream.
		onSourceChanged(currentItem.getUri(), player.live ? -1 : player.mediaPlayer.getDuration());
		onStartPlayback();
	}

	/** PAUSE; a user's pause also lets the service leave the foreground. */
	void pause(boolean byUser) {
		// Only a prepared, playing player pauses; while Preparing, PAUSE does nothing.
		if (playerState == PlayerState.Playing && player != null && player.prepared) {
			player.mediaPlayer.pause();
			handler.removeCallbacks(positionUpdater);
			setState(PlayerState.Paused);
			onPausePlayback();
			if (byUser) {
				// false keeps the notification and drops only the foreground status.
				stopForeground(false);
			}
		}
	}

	/** STOP: releases the player. */
	void stop() {
		// No state broadcast when nothing was loaded. The foreground and the focus are dropped
		// either way.
		if (playerState != PlayerState.Stopped || player != null) {
			releasePlayer();
			setState(PlayerState.Stopped);
			onStopPlayback();
		}
		stopForeground(true);
		abandonAudioFocus();
	}

	/** SKIP: plays the next entry in play order, if there is one. */
	void skip() {
		// advance returns false when there is no next entry; then nothing changes.
		if (playlist != null && playlist.advance(AdvanceTrigger.MANUAL)) {
			play(playlist.getCurrentIndex());
		}
	}

	/** REWIND: plays the previous entry in play order, if there is one. */
	void rewind() {
		if (playlist != null && playlist.previous()) {
			play(playlist.getCurrentIndex());
		}
	}

	/** At the end of a track: the next one as the playlist's advance and repeat modes say (a repeat mode goes on even in a MANUAL list), else stop. */
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(positionUpdater);
		if (playlist != null &&
				(playlist.getAdvanceMode() == AdvanceMode.AUTOMATIC || playlist.getRepeatMode() != RepeatMode.OFF) &&
				playlist.advance(AdvanceTrigger.AUTOMATIC)) {
			play(playlist.getCurrentIndex());
		} else {
			stop();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		failed();
		// true marks the error as handled, so onCompletion does not follow it.
		return true;
	}

	private void failed() {
		// The title is read before the release; currentItem itself is kept.
		String title = currentItem != null ? currentItem.getTitle() : "";
		releasePlayer();
		setState(PlayerState.Stopped);
		stopForeground(true);
		abandonAudioFocus();
		sendError(getString(R.string.audio_error_playing, title));
	}

	private void sendError(String message) {
		Intent intent = broadcast("ERROR");
		intent.putExtra(EXTRA + "ERROR_MESSAGE", message);
		sendBroadcast(intent);
	}

	private void releasePlayer() {
		// Updates are removed first, so none reads a released player.
		handler.removeCallbacks(positionUpdater);
		if (player != null) {
			player.mediaPlayer.release();
			// Nulled, so later calls see no player rather than a released one.
			player = null;
		}
	}

	private void setVolume(float volume) {
		if (player != null) {
			player.mediaPlayer.setVolume(volume, volume);
		}
	}

	void requestAudioFocus() {
		// Asked only when not already held. A refusal leaves the state as it was, and the next
		// start asks again.
		if (audioFocus != AudioFocusState.Focused) {
			if (audioFocusHelper != null) {
				if (audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
					audioFocus = AudioFocusState.Focused;
				}
			}
		}
	}

	void abandonAudioFocus() {
		// When already NoFocusNoDuck, there is nothing to give up.
		if (audioFocusHelper != null && audioFocus != AudioFocusState.NoFocusNoDuck) {
			audioFocusHelper.abandonFocus();
			audioFocus = AudioFocusState.NoFocusNoDuck;
		}
	}

	/** Sets the state, marks it on the playlist and broadcasts STATE_CHANGED. */
	void setState(PlayerState newState) {
		playerState = newState;
		// The playlist receives every state, Stopped included.
		if (playlist != null) {
			playlist.setPlayerState(newState);
		}
		Intent intent = broadcast("STATE_CHANGED");
		intent.putExtra(EXTRA + "STATE", newState.name());
		intent.putExtra(EXTRA + "PLAYER_TYPE", playerType);
		// currentItem may be null before the first play.
		intent.putExtra(EXTRA + "CURRENT_ITEM", currentItem);
		sendBroadcast(intent);
	}

	private static Intent broadcast(String name) {
		Intent intent = new Intent(BROADCAST + name);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	/** Shows the text in the service's notification and keeps the service in the foreground. */
	void updateNotification(String text) {
		Notification.Builder builder;
		// From API 26 a notification needs a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(
					CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		Notification notification = builder
				.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setOngoing(true)
				.build();
		// Every call uses the same id, so the notification is replaced, not added.
		startForeground(getNotificationId(), notification);
	}

	int getServiceType() {
		return 0;
	}

	int getNotificationId() {
		return 1;
	}

	// ---- hooks for subclasses

	protected void onSourceChanged(String url) {
	}

	/** duration in ms, -1 for a live stream. */
	protected void onSourceChanged(String url, long duration) {
	}

	protected void onStartPlayback() {
	}

	protected void onPausePlayback() {
	}

	protected void onStopPlayback() {
	}

	protected void onBuffering() {
	}

	// ---- state

	public PlayerState getState() {
		return playerState;
	}

	/** Playing, or preparing to play. */
	public boolean isPlaying() {
		return playerState == PlayerState.Playing || playerState == PlayerState.Preparing;
	}

	public boolean isPaused() {
		return playerState == PlayerState.Paused;
	}

	public boolean isStopped() {
		return playerState == PlayerState.Stopped;
	}

	public boolean isPreparing() {
		return playerState == PlayerState.Preparing;
	}

	public boolean isPrepared() {
		return player != null && player.prepared;
	}

	public boolean isStarted() {
		return playerState == PlayerState.Playing;
	}

	public boolean isWaitingForPlaylist() {
		return playlist == null;
	}

	public boolean isStreaming() {
		return hasTrack() && currentItem.getSource().isLive();
	}

	/** A track is loaded: playing, preparing or paused. */
	public boolean hasTrack() {
		// A Stopped state counts as no track, even though currentItem stays set after a stop.
		return currentItem != null && playerState != PlayerState.Stopped;
	}

	// ---- current track

	public AudioItem getCurrentItem() {
		return currentItem;
	}

	public int getCurrentIndex() {
		return trackIndex;
	}

	/** Position in ms; -1 when no track is loaded. */
	public int getPosition() {
		return player != null && player.prepared ? player.mediaPlayer.getCurrentPosition() : -1;
	}

	/** Duration in ms; -1 when unknown (nothing prepared, or a live stream). */
	public int getDuration() {
		return player != null && player.prepared && !player.live ? player.mediaPlayer.getDuration() : -1;
	}

	public void seekTo(int ms) {
		// Before prepare the seek is dropped, not kept; send SEEK_TO with PLAY to seek when a
		// track starts.
		if (player != null) {
			player.seekTo(ms);
		}
	}

	/** Title of the current track, or the no_track text. */
	public String getNowPlayingText() {
		return currentItem != null ? currentItem.getTitle() : getString(R.string.no_track);
	}

	// ---- playlist

	public Playlist getPlaylist() {
		return playlist;
	}

	public void setPlaylist(Playlist p) {
		playlist = p;
		// The new playlist learns the current state at once.
		if (p != null) {
			p.setPlayerState(playerState);
		}
	}

	public RepeatMode getRepeatMode() {
		// Without a playlist the service's own value is used, and the next URL playlist gets it.
		return playlist != null ? playlist.getRepeatMode() : repeatMode;
	}

	public void setRepeatMode(RepeatMode mode) {
		// Also kept on the service, for the times there is no playlist.
		repeatMode = mode;
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
	}

	public PlayOrder getPlayOrder() {
		return playlist != null ? playlist.getPlayOrder() : playOrder;
	}

	public void setPlayOrder(PlayOrder order) {
		playOrder = order;
		if (playlist != null) {
			playlist.setPlayOrder(order);
		}
	}

	// ---- the kind of client playing (1 soundboard, 2 podcast, 3 radio), sent back in STATE_CHANGED

	public void setPlayerType(int type) {
		playerType = type;
	}

	public int getPlayerType() {
		return playerType;
	}

	// ---- the flag clients set before sending an action

	public void setAutoStart(boolean value) {
		autoStart = value;
	}

	// ---- the name of the screen driving the player, as the podcast lists pass it

	String playerTag;

	public void setTag(String tag) {
		playerTag = tag;
	}

}
