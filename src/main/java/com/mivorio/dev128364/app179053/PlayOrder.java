package com.mivorio.dev128364.app179053;

/** The order in which a playlist is played. */
public enum PlayOrder {
	SEQUENTIAL,
	/**
	 * Playlist draws a random order and keeps it until the order or item count changes.
	 */
	SHUFFLE
}
