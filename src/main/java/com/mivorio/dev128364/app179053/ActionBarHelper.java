package com.mivorio.dev128364.app179053;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar, theme and shared menu of every screen.
 */
public final class ActionBarHelper {

	/**
	 * No instances: only static helpers.
	 */
	private ActionBarHelper() {
	}

	/** The theme index of the app (one theme: 0). */
	public static int getThemeId(Context context) {
		// Read from resources, not code, so it can differ per build without a code change.
		return context.getResources().getInteger(R.integer.theme_index);
	}

	/** Shows Up when the screen is not the root and is one of the dashboard's rows. */
	public static void setup(ActionBar actionBar, boolean root, boolean listed) {
		// A screen without an action bar may pass null; then nothing is set.
		if (actionBar == null) return;
		// Both calls take the same flag, so Up is never shown without also being clickable.
		boolean up = !root && listed;
		actionBar.setDisplayHomeAsUpEnabled(up);
		actionBar.setHomeButtonEnabled(up);
	}

	/** Applies the theme index: the app's one theme keeps the bar as the style draws it. */
	public static void applyTheme(ActionBar actionBar, int themeIndex) {
		// A negative index leaves the title display as the style sets it.
		if (actionBar != null && themeIndex >= 0) {
			actionBar.setDisplayShowTitleEnabled(true);
		}
	}

	/** Adds the menu items that every screen shares (About). */
	public static void addMenuItems(MenuInflater inflater, Menu menu, boolean podcast) {
		inflater.inflate(R.menu.shared_options_menu, menu);
	}

	/** Up returns to the dashboard, About shows dialog 0. */
	@SuppressWarnings("deprecation")
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// CLEAR_TOP: a dashboard already in the task is brought back and the screens above it
			// are finished, instead of stacking a second one.
			activity.startActivity(new Intent(activity, Dashboard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return true;
		}
		if (id == R.id.about) {
			activity.showDialog(0);
			return true;
		}
		// Any other item is left for the activity to handle.
		return false;
	}

	public static String getAppName(Context context, int themeIndex) {
		return context.getString(R.string.app_name);
	}

	public static void setTitle(ActionBar actionBar, String title) {
		if (actionBar != null) actionBar.setTitle(title);
	}

	public static Intent createIntent(Context context, Class<?> cls) {
		return new Intent(context, cls);
	}
}
