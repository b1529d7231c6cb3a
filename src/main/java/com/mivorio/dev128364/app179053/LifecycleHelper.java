package com.mivorio.dev128364.app179053;

import android.app.Activity;
import android.widget.LinearLayout;

/** ActivityHelper under the short names the website screens call. */
public final class LifecycleHelper {

	private LifecycleHelper() {
	}

	public static void a(Activity a, LinearLayout layout, BannerPosition position, boolean autoHide) { ActivityHelper.onCreate(a, layout); }
	public static void f(Activity a) { ActivityHelper.onStart(a); }
	public static void c(Activity a) { ActivityHelper.onResume(a); }
	public static void d() { ActivityHelper.beforePause(); }
	public static void b(Activity a) { ActivityHelper.onPause(a); }
	public static void c() { ActivityHelper.onStop(); }
	public static void d(Activity a) { ActivityHelper.onDestroy(a); }
	public static void e(Activity a) { ActivityHelper.onBackPressed(a); }
}
