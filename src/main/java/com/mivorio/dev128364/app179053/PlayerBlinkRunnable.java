/*
 * Toggles Radio6736's current-time view between visible and invisible on each run by flipping the
 * shared showTimeOnBlink flag. It does nothing while the view is null.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class PlayerBlinkRunnable implements Runnable {
	final Radio6736 radio;
	
	PlayerBlinkRunnable(final Radio6736 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.timeCurrentView != null) {
			if (radio.showTimeOnBlink) {
				radio.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				radio.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			radio.showTimeOnBlink = !radio.showTimeOnBlink;
		}
	}
}
