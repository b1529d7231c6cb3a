package com.mivorio.dev128364.app179053;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/** ActionBarHelper under the names Podcast3865 calls. */
public final class MivorioHelper {

	private MivorioHelper() {
	}

	public static int getThemeId(Context c) { return ActionBarHelper.getThemeId(c); }
	public static String getAppName(Context c, int theme) { return ActionBarHelper.getAppName(c, theme); }
	public static void setupActionBar(ActionBar ab, boolean root, boolean listed) { ActionBarHelper.setup(ab, root, listed); }
	public static void applyActionBarTheme(ActionBar ab, int theme) { ActionBarHelper.applyTheme(ab, theme); }
	public static void updateActionBar(ActionBar ab, int theme) { ActionBarHelper.applyTheme(ab, theme); }
	public static void themeMenu(MenuInflater i, Menu m, boolean p) { ActionBarHelper.addMenuItems(i, m, p); }
	public static boolean handleOptionsItem(Activity a, MenuItem item) { return ActionBarHelper.handleOptionsItem(a, item); }
}
