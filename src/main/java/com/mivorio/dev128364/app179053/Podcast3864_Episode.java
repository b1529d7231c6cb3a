package com.mivorio.dev128364.app179053;

import android.view.View;
import android.widget.SeekBar;

/** The episode screen of Podcast3864 (see PodcastEpisodeActivity). */
public class Podcast3864_Episode extends PodcastEpisodeActivity {
	boolean serviceBound;
	boolean cacheBound;
	int episodeIndex;
	SeekBar progressBar;
	View blinkView;
	boolean blinkVisible;
	Runnable progressTask;
	int actionType;
	AudioService playbackInfo;
	Object player;
	AdapterListener positionStore;

	@Override
	Playlist handedPlaylist() {
		return Podcast3864_PlaylistManager.getPlaylist();
	}

	@Override
	void setUp() {
		audioConnection = new Podcast3864EpisodeServiceConnection(this);
		cacheConnection = new EpisodeCacheConnection(this);
		cacheReceiver = new Podcast3864_Episode$AudioCacheServiceReceiver(this);
		audioReceiver = new Podcast3864_Episode$AudioServiceReceiver(this);
		downloaderReceiver = new Podcast3864_Episode$FileDownloaderReceiver(this);
		progress = progressTask = new EpisodeProgressTask(this);
		blink = new EpisodeBlinkTask(this);
		blinkView = marker;
		playButton.setOnClickListener(new Podcast3864EpisodePlayClickListener(this, (byte) 0));
		actionButton.setOnClickListener(new Podcast3864EpisodeActionClickListener(this, (byte) 0));
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
	}

	@Override
	void sync() {
		episodeIndex = trackIndex;
		progressBar = seekBar;
		actionType = action;
		playbackInfo = audioService;
		player = audioService;
		positionStore = audioCacheService;
	}
}
