package com.mivorio.dev128364.app179053;

import android.content.Context;

import java.util.Arrays;

/**
 * Tells whether a screen is one of the dashboard's rows of the given kind, which shows Up on its action bar.
 */
public class ThemeHelper {

	/**
	 * Any kind but "list" is never listed. Otherwise the activity's simple class name must appear
	 * among the dashboard's class names.
	 */
	public boolean isListed(Context context, String kind) {
		if (!"list".equals(kind)) return false;
		String[] names = new Dashboard().getClassNamesArray(context);
		return Arrays.asList(names).contains(context.getClass().getSimpleName());
	}
}
