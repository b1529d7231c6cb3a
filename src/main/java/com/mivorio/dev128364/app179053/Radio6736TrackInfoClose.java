/*
 * Clears Radio6736's showingTrackInfo flag when any button of the dialog using this listener is
 * clicked.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class Radio6736TrackInfoClose implements DialogInterface.OnClickListener {
	final Radio6736 radio;

	Radio6736TrackInfoClose(final Radio6736 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		radio.showingTrackInfo = false;
	}
}
