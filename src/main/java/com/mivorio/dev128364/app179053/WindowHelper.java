package com.mivorio.dev128364.app179053;

import android.app.Activity;

/** The last step of a web screen's onCreate: the window needs nothing more. */
public final class WindowHelper {

	private WindowHelper() {
	}

	/**
	 * Empty, so calling it has no effect on the activity.
	 */
	public static void a(Activity activity) {
	}
}
