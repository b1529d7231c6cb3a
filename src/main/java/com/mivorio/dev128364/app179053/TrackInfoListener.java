package com.mivorio.dev128364.app179053;

/**
 * Receives the tags of a track (null when they could not be read). Implementors
 * override one of the three names; the tasks call onTrackInfo.
 */
public interface TrackInfoListener {
	default void onTrackInfo(TrackInfo info) {
		onDetailsLoaded(info);
	}

	default void onDetailsLoaded(TrackInfo info) {
		onMetadataLoaded(info);
	}

	default void onMetadataLoaded(TrackInfo info) {
	}
}
