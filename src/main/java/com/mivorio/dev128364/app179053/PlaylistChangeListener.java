package com.mivorio.dev128364.app179053;

/** The order in which a playlist is played (despite its name, not a listener). */
public enum PlaylistChangeListener {
	SEQUENTIAL,
	SHUFFLE
}
