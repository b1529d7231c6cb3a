package com.mivorio.dev128364.app179053;

/** Where a screen shows its ad banner. */
public enum BannerPosition {
	/**
	 * Three placements a screen can ask for. NONE is a real value, distinct from null.
	 */
	NONE, UP, DOWN
}
