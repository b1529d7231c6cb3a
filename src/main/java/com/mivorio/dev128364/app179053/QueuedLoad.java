package com.mivorio.dev128364.app179053;

/** A thumbnail load waiting for ImageLoader2's worker. */
final class QueuedLoad {

	int position;
	ImageRequest request;

	QueuedLoad(ImageLoader2 owner, byte unused) {
	}
}
