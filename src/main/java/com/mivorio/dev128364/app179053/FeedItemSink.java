package com.mivorio.dev128364.app179053;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the values the parsing rules read and stores each finished item in the feed store (FeedItems),
 * updating the row of an item it already has (same guid, or same link when there is no guid).
 */
final class FeedItemSink {

	/**
	 * Captures the first img tag's src, in either quote style and any case: <IMG class="a"
	 * src='p.jpg'> gives p.jpg.
	 */
	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

	/** The current item's thumbnail so far ("" for none); ContentThumbnailRule reads it. */
	String thumb = "";

	private final ContentResolver resolver;
	private final long channelId;
	private final boolean imageFromHtml;
	/** Values read outside any item (the channel image), written into each item. */
	private final ContentValues channelValues = new ContentValues();
	private ContentValues values;

	FeedItemSink(ContentResolver resolver, long channelId, boolean mediaSupport, boolean pinterest) {
		this.resolver = resolver;
		this.channelId = channelId;
		this.imageFromHtml = mediaSupport || pinterest;
	}

	void setValue(String name, String value) {
		// Empty values are dropped, so an earlier value of the same key is kept.
		if (value == null || value.length() == 0) return;
		// Outside an item, values go to channelValues instead.
		if (values == null) {
			channelValues.put(name, value);
			return;
		}
		values.put(name, value);
		if ("thumb".equals(name)) thumb = value;
	}

	void startItem() {
		values = new ContentValues();
		thumb = "";
	}

	void endItem() {
		// An end without a start stores nothing.
		if (values == null) return;
		ContentValues row = new ContentValues(channelValues);
		// The item's own values override channel values of the same key.
		row.putAll(values);
		values = null;
		// The HTML thumbnail is a fallback, used only with media or pinterest support.
		if (thumb.length() == 0 && imageFromHtml) {
			Matcher m = IMG_SRC.matcher(row.getAsString("description") + " " + row.getAsString("encoded"));
			if (m.find()) row.put("thumb", m.group(1));
		}
		row.put(FeedItems.CHANNEL_ID, channelId);
		row.put("last_update", DateParser.formatCurrentDate());
		// pubdate wins over updated; a missing or unparsable date stores 0.
		String dated = row.containsKey("pubdate") ? row.getAsString("pubdate") : row.getAsString("updated");
		Date date = DateParser.parse(dated);
		row.put(FeedItems.DATE_MS, date == null ? 0 : date.getTime());
		String guid = row.containsKey("guid") ? row.getAsString("guid") : "";
		String link = row.containsKey("link") ? row.getAsString("link") : "";
		// Updates the matching row first and inserts only when none matched; with no guid, ""
		// matches rows without guid and with the same link.
		int n = resolver.update(FeedItems.CONTENT_URI, row, "channel_id = ? AND (guid = ? OR (guid IS NULL AND link = ?))",
				new String[] { String.valueOf(channelId), guid, link });
		if (n == 0) resolver.insert(FeedItems.CONTENT_URI, row);
	}
}
