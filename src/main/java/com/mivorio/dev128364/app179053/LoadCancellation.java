package com.mivorio.dev128364.app179053;

/** CancelState under the name Podcast2444_PlaylistManager uses. */
final class LoadCancellation {
	static final CancelState CANCELLED = CancelState.CANCELLED;

	private LoadCancellation() {
	}
}
