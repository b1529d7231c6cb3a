/*
 * Scrolls the given ScrollView to Radio6734's saved trackInfoScrollY when run, with the horizontal
 * position fixed at 0.
 */
package com.mivorio.dev128364.app179053;

import android.widget.ScrollView;

final class Radio6734TrackInfoScroll implements Runnable {
	final Radio6734 radio;
	final ScrollView scrollView;
	
	Radio6734TrackInfoScroll(final Radio6734 radio, final ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
