package com.mivorio.dev128364.app179053;

/** Timer callback of the position timer (PlayerCallbacks runs it). */
abstract class PlayerEventListener implements Runnable {
	/**
	 * Both callbacks do nothing by default; subclasses override what they need.
	 */
	public void run() {
	}

	public void tick(int position) {
	}
}
