package com.mivorio.dev128364.app179053;

import android.net.Uri;
import android.provider.BaseColumns;

/** The feed store's contract: one row per feed item, of the channel (feed) it was read from. */
final class FeedItems implements BaseColumns {

	/**
	 * FeedContentProvider's authority; items/<id> names one row of CONTENT_URI.
	 */
	static final String AUTHORITY = "com.mivorio.dev128364.app179053.feeditems";
	static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/items");

	/** The text columns: the keys the parsing rules fill, and last_update ("yyyy-MM-dd HH:mm:ss" UTC, sorts as text). */
	static final String[] TEXT_COLUMNS = {
		"title", "link", "guid", "description", "pubdate", "updated", "encoded", "thumb", "media_link", "channel_image", "last_update"
	};
	/**
	 * The id of the channel an item was read from; FeedItemSink sets it on every row.
	 */
	static final String CHANNEL_ID = "channel_id";
	/** The item's date in ms (from pubdate or updated), 0 when it has none: the list sorts by it. */
	static final String DATE_MS = "date_ms";

	private FeedItems() {
	}
}
