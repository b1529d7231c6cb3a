package com.mivorio.dev128364.app179053;

/** The error results of a playlist manager's work. */
public enum PlaylistResult {
	/**
	 * Only failures are listed; a successful run has no value here.
	 */
	ERROR_LOADING,
	ERROR_EXPANDING,
	ERROR_SAVING
}
