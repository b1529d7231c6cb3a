package com.mivorio.dev128364.app179053;

import android.widget.ImageView;

/** A thumbnail to show in a view, for the row at a position. */
final class ImageRequest {

	final ImageView imageView;
	/**
	 * The list row the thumbnail belongs to, alongside the view showing it.
	 */
	final int position;

	ImageRequest(ImageView imageView, int position) {
		this.imageView = imageView;
		this.position = position;
	}
}
