package com.mivorio.dev128364.app179053;

import android.app.Activity;

/** Starts the screen's ads. The ad network is a stand-in that shows no ad (stubs/): nothing to start. */
public final class AdHelper {

	private AdHelper() {
	}

	/**
	 * Does nothing, so calling it more than once changes nothing.
	 */
	public static void init(Activity activity) {
	}
}
