/*
 * Binds each cursor row of feed items to a row view, formatting the date and description, and
 * loads thumbnails through a shared cache. A missing thumbnail is fetched by a ThumbnailTask on
 * the thread pool. The image view's tag holds the URL the view currently wants, so a late result
 * for a recycled view is cached but not shown.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** The rows of a feed list: title, date, the start of the description, and the thumbnail when the item has one. */
final class FeedAdapter extends ResourceCursorAdapter {

	/**
	 * Holds up to 50 bitmaps, counted by entry rather than by bytes, keyed by URL and shared by
	 * every adapter.
	 */
	private static final LruCache<String, Bitmap> THUMBNAILS = new LruCache<String, Bitmap>(50);

	FeedAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c, 0);
	}

	/** The column's text, "" for none. */
	static String text(Cursor c, String column) {
		// Throws IllegalArgumentException if the cursor has no such column.
		String s = c.getString(c.getColumnIndexOrThrow(column));
		return s == null ? "" : s;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.title)).setText(text(cursor, "title"));
		// A date of 0 or less (the provider's column default is 0) shows the raw pubdate text
		// instead of a relative time.
		long date = cursor.getLong(cursor.getColumnIndexOrThrow(FeedItems.DATE_MS));
		((TextView) view.findViewById(R.id.date)).setText(date > 0
				? DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) : text(cursor, "pubdate"));
		// fromHtml puts U+FFFC where images were; those become spaces before trimming.
		String description = Html.fromHtml(text(cursor, "description")).toString().replace('\uFFFC', ' ').trim();
		// A 250-character description is cut to 200 characters plus an ellipsis, 201 in all.
		if (description.length() > 200) description = description.substring(0, 200) + "\u2026";
		((TextView) view.findViewById(R.id.description)).setText(description);

		ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		String thumb = text(cursor, "thumb");
		Bitmap bitmap = THUMBNAILS.get(thumb);
		// Set on every bind, so a recycled view drops the previous row's URL before any old task
		// finishes.
		thumbnail.setTag(thumb.length() > 0 ? thumb : null);
		if (bitmap != null) thumbnail.setImageBitmap(bitmap);
		else thumbnail.setImageDrawable(null);
		thumbnail.setVisibility(thumb.length() > 0 ? View.VISIBLE : View.GONE);
		if (thumb.length() > 0 && bitmap == null) {
			new ThumbnailTask(thumbnail, thumb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** Loads a thumbnail off the UI thread; shows it if the view still wants it. */
	static final class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView view;
		private final String url;

		ThumbnailTask(ImageView view, String url) {
			this.view = view;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				InputStream in = new URL(url).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Failed loads are not cached, so the next bind of that row tries again.
			if (bitmap == null) return;
			THUMBNAILS.put(url, bitmap);
			if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
		}
	}
}
