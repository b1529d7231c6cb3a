/*
 * Supplies the Podcast3866 episode screen with the current playlist of
 * Podcast3866_PlaylistManager. It builds the screen's service connections, broadcast receivers,
 * progress and blink runnables and view listeners as separate classes, each given this activity.
 */
package com.mivorio.dev128364.app179053;

/** The episode screen of Podcast3866 (see PodcastEpisodeActivity). */
public class Podcast3866_Episode extends PodcastEpisodeActivity {
	boolean audioServiceBound;
	boolean audioCacheBound;
	boolean markerVisible;

	@Override
	Playlist handedPlaylist() {
		return Podcast3866_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	void setUp() {
		audioConnection = new Podcast3866EpisodeServiceConnection(this);
		cacheConnection = new Podcast3866EpisodeCacheConnection(this);
		cacheReceiver = new Podcast3866_Episode$AudioCacheServiceReceiver(this);
		audioReceiver = new Podcast3866_Episode$AudioServiceReceiver(this);
		downloaderReceiver = new Podcast3866_Episode$FileDownloaderReceiver(this);
		progress = new ProgressRunnable(this);
		blink = new BlinkRunnable(this);
		playButton.setOnClickListener(new Podcast3866EpisodePlayClickListener(this, (byte) 0));
		actionButton.setOnClickListener(new Podcast3866EpisodeActionClickListener(this, (byte) 0));
		seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));
	}
}
