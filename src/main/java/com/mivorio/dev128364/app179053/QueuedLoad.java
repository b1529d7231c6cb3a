package com.mivorio.dev128364.app179053;

/** A thumbnail load waiting for ThumbnailLoader's worker. */
final class QueuedLoad {

	/**
	 * The row position and the request of one waiting load.
	 */
	int position;
	ImageRequest request;
}
