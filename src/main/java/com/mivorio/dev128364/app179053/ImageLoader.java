package com.mivorio.dev128364.app179053;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/** Sets a screen's background image, decoded no larger than the view (or the screen, before layout). */
public final class ImageLoader {

	private ImageLoader() {
	}

	public static void load(ImageView view, Resources res, int drawableId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the size, decoding no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, drawableId, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			// not a bitmap (a colour or shape): let the view draw it
			view.setImageResource(drawableId);
			return;
		}
		DisplayMetrics metrics = res.getDisplayMetrics();
		int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
		int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
		int sample = 1;
		// Powers of two while both sides stay at least the target: 2000x3000 into 480x800 gives 2,
		// decoding 1000x1500.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeResource(res, drawableId, options);
		view.setImageBitmap(bitmap);
	}
}
