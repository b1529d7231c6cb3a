package com.mivorio.dev128364.app179053;

import android.content.Context;

import java.util.Arrays;

/**
 * Tells whether a screen is one of the dashboard's rows of the given kind, which shows Up on its action bar.
 * The screens call it under several names; they pass the call on.
 */
public class ThemeHelper {

	public boolean isListed(Context context, String kind) {
		if (!"list".equals(kind)) return false;
		String[] names = new Dashboard().getClassNamesArray(context);
		return Arrays.asList(names).contains(context.getClass().getSimpleName());
	}

	public boolean getTitle(Context c, String kind) { return isListed(c, kind); }
	public boolean getBackground(Context c, String kind) { return isListed(c, kind); }
	public boolean getStyle(Context c, String kind) { return isListed(c, kind); }
	public boolean resolve(Context c, String kind) { return isListed(c, kind); }
	public boolean getThemeIndex(Context c, String kind) { return isListed(c, kind); }
	public boolean getAdView(Context c, String kind) { return isListed(c, kind); }
	public boolean isStale(Context c, String kind) { return isListed(c, kind); }
	public boolean isEnabled(Context c, String kind) { return isListed(c, kind); }
}
