/*
 * Toggles Radio6734's current-time view between visible and invisible on each run by flipping the
 * shared showTimeOnBlink flag. It does nothing while the view is null.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class Radio6734TimeBlink implements Runnable {
	final Radio6734 radio;
	
	Radio6734TimeBlink(final Radio6734 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.currentTimeView != null) {
			if (radio.showTimeOnBlink) {
				radio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				radio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			radio.showTimeOnBlink = !radio.showTimeOnBlink;
		}
	}
}
