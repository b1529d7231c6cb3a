/*
 * Supplies the Podcast3864 episode screen with the playlist held by Podcast3864_PlaylistManager.
 * It builds the screen's service connections, broadcast receivers, progress and blink tasks and
 * view listeners as separate classes, each given this activity.
 */
package com.mivorio.dev128364.app179053;

/** The episode screen of Podcast3864 (see PodcastEpisodeActivity). */
public class Podcast3864_Episode extends PodcastEpisodeActivity {
	boolean serviceBound;
	boolean cacheBound;
	boolean blinkVisible;

	@Override
	Playlist handedPlaylist() {
		return Podcast3864_PlaylistManager.getPlaylist();
	}

	@Override
	void setUp() {
		audioConnection = new Podcast3864EpisodeServiceConnection(this);
		cacheConnection = new Podcast3864EpisodeCacheConnection(this);
		cacheReceiver = new Podcast3864_Episode$AudioCacheServiceReceiver(this);
		audioReceiver = new Podcast3864_Episode$AudioServiceReceiver(this);
		downloaderReceiver = new Podcast3864_Episode$FileDownloaderReceiver(this);
		progress = new EpisodeProgressTask(this);
		blink = new EpisodeBlinkTask(this);
		playButton.setOnClickListener(new Podcast3864EpisodePlayClickListener(this, (byte) 0));
		actionButton.setOnClickListener(new Podcast3864EpisodeActionClickListener(this, (byte) 0));
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
	}
}
