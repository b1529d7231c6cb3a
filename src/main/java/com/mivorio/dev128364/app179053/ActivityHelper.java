package com.mivorio.dev128364.app179053;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The screens' lifecycle hooks for ad sessions. The ad network is a stand-in that shows no ad (stubs/),
 * so the hooks keep no session: they must neither finish the activity nor consume Back.
 */
public final class ActivityHelper {

	private ActivityHelper() {
	}

	public static void onCreate(Activity activity, LinearLayout contentLayout) {
	}

	/**
	 * The same as passing no content layout, so the layout argument may be null.
	 */
	public static void onCreate(Activity activity) {
		onCreate(activity, null);
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void beforePause() {
	}

	public static void onPause(Activity activity) {
	}

	public static void onRestart() {
	}

	public static void onStop() {
	}

	public static void onDestroy(Activity activity) {
	}

	/**
	 * Empty: Back is not consumed here, so the caller must still do its own back handling.
	 */
	public static void onBackPressed(Activity activity) {
	}
}
