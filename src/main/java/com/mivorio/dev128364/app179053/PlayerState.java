package com.mivorio.dev128364.app179053;

/** State of the audio player (sent by name in the STATE_CHANGED broadcast). */
public enum PlayerState {
	/**
	 * Sent by name, so renaming a constant changes what receivers get.
	 */
	Stopped,
	Preparing,
	Playing,
	Paused
}
