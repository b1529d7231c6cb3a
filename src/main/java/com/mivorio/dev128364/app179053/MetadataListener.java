package com.mivorio.dev128364.app179053;

/** Receives the statistics of a live stream. */
public interface MetadataListener {
	/**
	 * Called with each StreamInfo the stream reports.
	 */
	void onStreamInfo(StreamInfo info);
}
