package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class PlayerResetLoadingOnCancel implements DialogInterface.OnCancelListener {
	final Radio6736 radio;
	
	PlayerResetLoadingOnCancel(final Radio6736 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
