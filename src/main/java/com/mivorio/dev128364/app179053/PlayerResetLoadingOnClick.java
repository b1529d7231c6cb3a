package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class PlayerResetLoadingOnClick implements DialogInterface.OnClickListener {
	final Radio6736 radio;

	PlayerResetLoadingOnClick(final Radio6736 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		radio.showingTrackInfo = false;
	}
}
