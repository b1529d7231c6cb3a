package com.mivorio.dev128364.app179053;

/**
 * A playlist task Radio43336 cancels when it stops.
 */
interface ExpandTask {
	/**
	 * Matches AsyncTask.cancel's signature, so an AsyncTask subclass satisfies this interface with
	 * no extra code.
	 */
	boolean cancel(boolean mayInterruptIfRunning);
}
