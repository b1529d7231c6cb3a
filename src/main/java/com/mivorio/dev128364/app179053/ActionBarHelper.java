package com.mivorio.dev128364.app179053;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar, theme and shared menu of every screen. The screens call it under several names:
 * each of those passes the call on to the one method that does the work.
 */
public final class ActionBarHelper {

	private ActionBarHelper() {
	}

	/** The theme index of the app (one theme: 0). */
	public static int getThemeId(Context context) {
		return context.getResources().getInteger(R.integer.theme_index);
	}

	/** Shows Up when the screen is not the root and is one of the dashboard's rows. */
	public static void setup(ActionBar actionBar, boolean root, boolean listed) {
		if (actionBar == null) return;
		boolean up = !root && listed;
		actionBar.setDisplayHomeAsUpEnabled(up);
		actionBar.setHomeButtonEnabled(up);
	}

	/** Applies the theme index: the app's one theme keeps the bar as the style draws it. */
	public static void applyTheme(ActionBar actionBar, int themeIndex) {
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
			activity.startActivity(new Intent(activity, Dashboard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return true;
		}
		if (id == R.id.about) {
			activity.showDialog(0);
			return true;
		}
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

	// The same purposes under the names the screens call them by.
	public static int getThemeIndex(Context c) { return getThemeId(c); }
	public static int readThemeIndex(Context c) { return getThemeId(c); }
	public static int resolveTheme(Context c) { return getThemeId(c); }
	public static void setupActionBar(ActionBar ab, boolean root, boolean listed) { setup(ab, root, listed); }
	public static void applyActionBarStyle(ActionBar ab, boolean root, boolean listed) { setup(ab, root, listed); }
	public static void applyStyle(ActionBar ab, boolean root, boolean listed) { setup(ab, root, listed); }
	public static void configure(ActionBar ab, boolean root, boolean listed) { setup(ab, root, listed); }
	public static void applyTheme(ActionBar ab, boolean root, boolean listed) { setup(ab, root, listed); }
	public static void setupTheme(ActionBar ab, int theme) { applyTheme(ab, theme); }
	public static void applyStatusColor(ActionBar ab, int theme) { applyTheme(ab, theme); }
	public static void setTheme(ActionBar ab, int theme) { applyTheme(ab, theme); }
	public static void setThemeIndex(ActionBar ab, int theme) { applyTheme(ab, theme); }
	public static void applyThemeColor(ActionBar ab, int theme) { applyTheme(ab, theme); }
	public static void refreshTheme(ActionBar ab, int theme) { applyTheme(ab, theme); }
	public static void updateTheme(ActionBar ab, int theme) { applyTheme(ab, theme); }
	public static void addMenu(MenuInflater i, Menu m, boolean p) { addMenuItems(i, m, p); }
	public static void applyMenuStyle(MenuInflater i, Menu m, boolean p) { addMenuItems(i, m, p); }
	public static void applyMenuTheme(MenuInflater i, Menu m, boolean p) { addMenuItems(i, m, p); }
	public static void inflateMenu(MenuInflater i, Menu m, boolean p) { addMenuItems(i, m, p); }
	public static boolean handleMenuItem(Activity a, MenuItem item) { return handleOptionsItem(a, item); }
	public static boolean handleItem(Activity a, MenuItem item) { return handleOptionsItem(a, item); }
	public static boolean onMenuItemSelected(Activity a, MenuItem item) { return handleOptionsItem(a, item); }
	public static String getAppTitle(Context c, int theme) { return getAppName(c, theme); }
	public static String getLabel(Context c, int theme) { return getAppName(c, theme); }
	public static String getStationName(Context c, int theme) { return getAppName(c, theme); }
	public static String getThemeName(Context c, int theme) { return getAppName(c, theme); }
	public static String getTitle(Context c, int theme) { return getAppName(c, theme); }
	public static Intent buildIntent(Context c, Class<?> cls) { return createIntent(c, cls); }
}
