package com.mivorio.dev128364.app179053;

/** Whether the player goes on to the next track by itself when a track ends. */
public enum AdvanceMode {
	/**
	 * The service moves to the next entry when a track ends.
	 */
	AUTOMATIC,
	MANUAL
}
