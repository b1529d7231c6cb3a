package com.mivorio.dev128364.app179053;

/** How an episode is played: streamed, or downloaded to the cache first (preference DEFAULT_PLAY_MODE). */
public enum PlaybackMode {
	STREAM,
	DOWNLOAD_AND_PLAY
}
