package com.mivorio.dev128364.app179053;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/** ActionBarHelper under the short names the website screens call. */
public final class IntentFactory {

	private IntentFactory() {
	}

	public static int a(Context c) { return ActionBarHelper.getThemeId(c); }
	public static void a(ActionBar ab, boolean root, boolean listed) { ActionBarHelper.setup(ab, root, listed); }
	public static void b(ActionBar ab, int theme) { ActionBarHelper.applyTheme(ab, theme); }
	public static void a(ActionBar ab, int theme) { ActionBarHelper.applyTheme(ab, theme); }
	public static void a(MenuInflater i, Menu m, boolean p) { ActionBarHelper.addMenuItems(i, m, p); }
	public static boolean a(Activity a, MenuItem item) { return ActionBarHelper.handleOptionsItem(a, item); }
}
