package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class ResetLoadingOnClick implements DialogInterface.OnClickListener {
	final Radio6734 radio;

	ResetLoadingOnClick(final Radio6734 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		radio.showingTrackInfo = false;
	}
}
