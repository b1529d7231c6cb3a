package com.mivorio.dev128364.app179053;

/** CancelState under the name Podcast3866_PlaylistManager uses. */
final class PlaylistFileState {
	static final CancelState CANCELLED = CancelState.CANCELLED;

	private PlaylistFileState() {
	}
}
