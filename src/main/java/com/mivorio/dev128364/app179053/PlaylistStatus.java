package com.mivorio.dev128364.app179053;

/** Status of a playlist manager's work (kept by name in its preferences). */
public enum PlaylistStatus {
	/**
	 * Names are stored and broadcast as text, so renaming a constant breaks valueOf on them.
	 */
	UNKNOWN,
	LOADING,
	FRESH,
	STALE,
	NOT_FOUND,
	CANCELLED_LOADING,
	ERROR_LOADING,
	EXPANDING,
	EXPANDED,
	CANCELLED_EXPANDING,
	ERROR_EXPANDING,
	SAVING,
	SAVED,
	ERROR_SAVING
}
