/*
 * Clears Radio6734's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class Radio6734TrackInfoCancel implements DialogInterface.OnCancelListener {
	final Radio6734 radio;
	
	Radio6734TrackInfoCancel(final Radio6734 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
