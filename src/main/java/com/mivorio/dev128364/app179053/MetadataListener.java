package com.mivorio.dev128364.app179053;

/**
 * Receives the statistics of a live stream. Implementors override one of the three
 * names; the task calls onStreamInfo, which passes the call along.
 */
public interface MetadataListener {
	default void onStreamInfo(StreamInfo info) {
		onMetadata(info);
	}

	default void onMetadata(StreamInfo info) {
		onStreamInfoLoaded(info);
	}

	default void onStreamInfoLoaded(StreamInfo info) {
	}
}
