package com.mivorio.dev128364.app179053;

/**
 * A background task Radio6736 keeps to cancel later.
 */
interface PendingTask {
	/**
	 * The signature of Future.cancel, so a Future can implement it.
	 */
	boolean cancel(boolean mayInterruptIfRunning);
}
