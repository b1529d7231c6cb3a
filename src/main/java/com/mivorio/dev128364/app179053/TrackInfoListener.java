package com.mivorio.dev128364.app179053;

/** Receives the tags of a track (null when they could not be read). */
public interface TrackInfoListener {
	/**
	 * A null info means no tags. The implementation shown then fills empty fields.
	 */
	void onTrackInfo(TrackInfo info);
}
