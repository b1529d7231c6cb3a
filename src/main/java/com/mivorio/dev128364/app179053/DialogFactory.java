/*
 * Builds an AlertDialog titled with the app name and showing the about text; its OK button has no
 * listener, so a tap just dismisses it.
 */
package com.mivorio.dev128364.app179053;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Dialog 0 of every screen: About. */
public final class DialogFactory {

	private DialogFactory() {
	}

	public static Dialog create(Activity activity) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.about_text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
