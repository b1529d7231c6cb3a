package com.mivorio.dev128364.app179053;

/** What moves a playlist on: the user (next button) or the end of a track. */
public enum AdvanceTrigger {
	/**
	 * Sent by SKIP in AudioService; AUTOMATIC comes from the end of a track.
	 */
	MANUAL,
	AUTOMATIC
}
