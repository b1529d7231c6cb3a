/*
 * Ends a failed track-info lookup on Radio6734 by removing the getting-track-info dialog and
 * showing a long toast with the unable_to_get_track_info text.
 */
package com.mivorio.dev128364.app179053;

import android.widget.Toast;

final class ShowTrackInfoErrorRunnable implements Runnable {
	final Radio6734 radio;
	
	ShowTrackInfoErrorRunnable(final Radio6734 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void run() {
		// Remove loading dialog
		radio.removeDialog(Radio6734.DIALOG_GETTING_TRACK_INFO);

		Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
