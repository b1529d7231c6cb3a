package com.mivorio.dev128364.app179053;

/** The play order under the name the podcast screens use; see PlaylistChangeListener. */
public enum PlayOrder {
	SEQUENTIAL,
	SHUFFLE
}
