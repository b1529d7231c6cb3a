/*
 * Cancels Radio6734's pending track-info task when the dialog this listener is attached to is
 * cancelled. It then clears the task and item fields and removes the getting-track-info dialog.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class CancelTaskOnCancel implements DialogInterface.OnCancelListener {
	final Radio6734 radio;
	
	CancelTaskOnCancel(final Radio6734 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog) {
		// With no task set, a cancel does nothing, so a second cancel is harmless.
		if (radio.trackInfoTask != null) {
			radio.trackInfoTask.cancel(true);
			radio.trackInfoTask = null;
			radio.trackInfoItem = null;
			radio.removeDialog(Radio6734.DIALOG_GETTING_TRACK_INFO);
		}
	}
}
