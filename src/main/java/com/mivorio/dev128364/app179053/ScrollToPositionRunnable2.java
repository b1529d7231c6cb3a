package com.mivorio.dev128364.app179053;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable {
	final Radio6734 radio;
	final ScrollView scrollView;
	
	ScrollToPositionRunnable2(final Radio6734 radio, final ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
