/*
 * Cancels Radio6736's running track-info task when a dialog is cancelled, then clears the task and
 * item and removes dialog 3. It does nothing when no task is set.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class PlayerCancelTaskOnCancel implements DialogInterface.OnCancelListener {
	final Radio6736 radio;
	
	PlayerCancelTaskOnCancel(final Radio6736 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog) {
		if (radio.trackInfoTask != null) {
			radio.trackInfoTask.cancel(true);
			radio.trackInfoTask = null;
			radio.trackInfoItem = null;
			radio.removeDialog(3);
		}
	}
}
