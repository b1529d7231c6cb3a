/*
 * Clears Radio6736's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class Radio6736TrackInfoCancel implements DialogInterface.OnCancelListener {
	final Radio6736 radio;
	
	Radio6736TrackInfoCancel(final Radio6736 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
