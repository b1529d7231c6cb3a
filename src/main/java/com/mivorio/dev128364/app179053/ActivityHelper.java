package com.mivorio.dev128364.app179053;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The screens' lifecycle hooks for ad sessions. The ad network is a stand-in that shows no ad (stubs/),
 * so the hooks keep no session: they must neither finish the activity nor consume Back.
 * Each purpose has one method; the other names pass the call on.
 */
public final class ActivityHelper {

	private ActivityHelper() {
	}

	public static void onCreate(Activity activity, LinearLayout contentLayout) {
	}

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

	public static void onBackPressed(Activity activity) {
	}

	public static void setupContentLayout(Activity a, LinearLayout l) { onCreate(a, l); }
	public static void setupLayout(Activity a, LinearLayout l) { onCreate(a, l); }
	public static void attach(Activity a) { onCreate(a); }
	public static void created(Activity a) { onCreate(a); }
	public static void setup(Activity a) { onCreate(a); }
	public static void onActivityCreated(Activity a) { onCreate(a); }
	public static void start(Activity a) { onStart(a); }
	public static void started(Activity a) { onStart(a); }
	public static void onActivityStarted(Activity a) { onStart(a); }
	public static void resume(Activity a) { onResume(a); }
	public static void resumed(Activity a) { onResume(a); }
	public static void onActivityResumed(Activity a) { onResume(a); }
	public static void cancelDelayedFinish() { beforePause(); }
	public static void pauseSession() { beforePause(); }
	public static void suspend() { beforePause(); }
	public static void pause() { beforePause(); }
	public static void notifyPaused() { beforePause(); }
	public static void pause(Activity a) { onPause(a); }
	public static void paused(Activity a) { onPause(a); }
	public static void release(Activity a) { onPause(a); }
	public static void onActivityPaused(Activity a) { onPause(a); }
	public static void restart() { onRestart(); }
	public static void restartSession() { onRestart(); }
	public static void restarted() { onRestart(); }
	public static void notifyRestarted() { onRestart(); }
	public static void afterStop() { onStop(); }
	public static void stop() { onStop(); }
	public static void stopSession() { onStop(); }
	public static void stopped() { onStop(); }
	public static void notifyStopped() { onStop(); }
	public static void release() { onStop(); }
	public static void destroy(Activity a) { onDestroy(a); }
	public static void destroyed(Activity a) { onDestroy(a); }
	public static void teardown(Activity a) { onDestroy(a); }
	public static void onActivityDestroyed(Activity a) { onDestroy(a); }
	public static void backPressed(Activity a) { onBackPressed(a); }
	public static void handleBack(Activity a) { onBackPressed(a); }
	public static void onActivityBackPressed(Activity a) { onBackPressed(a); }
}
