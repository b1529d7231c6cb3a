/*
 * Stores feed items in one SQLite table and serves them by URI. A path with one segment means the
 * whole table; two segments mean one row by id, combined with any caller selection. Query cursors
 * watch FeedItems.CONTENT_URI, and inserts, updates and deletes that change rows notify it, so any
 * list on the table refreshes after a write.
 */
package com.mivorio.dev128364.app179053;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** The feed items (FeedItems) in SQLite table "items": content://...feeditems/items and .../items/#. */
public class FeedContentProvider extends ContentProvider {

	private static final String TABLE = "items";

	private SQLiteOpenHelper helper;

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "feeditems.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Columns: an autoincrement id, a channel id, a date in ms defaulting to 0, then one
			// TEXT column per FeedItems.TEXT_COLUMNS entry.
			StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (" + FeedItems._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ FeedItems.CHANNEL_ID + " INTEGER, " + FeedItems.DATE_MS + " INTEGER DEFAULT 0");
			for (String column : FeedItems.TEXT_COLUMNS) {
				sql.append(", ").append(column).append(" TEXT");
			}
			db.execSQL(sql.append(')').toString());
			// Index on channel then date, matching per-channel lists sorted by date.
			db.execSQL("CREATE INDEX items_channel ON " + TABLE + " (" + FeedItems.CHANNEL_ID + ", " + FeedItems.DATE_MS + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops the table with every stored item, then recreates it empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		helper = new Helper(getContext());
		return true;
	}

	/** The selection, narrowed to the row when the uri names one. */
	private static String where(Uri uri, String selection) {
		// .../items keeps the selection unchanged; .../items/5 with selection "x = ?" gives
		// "FeedItems._ID = 5 AND (x = ?)". parseId throws NumberFormatException if the last
		// segment is not a number.
		if (uri.getPathSegments().size() < 2) return selection;
		String row = FeedItems._ID + " = " + ContentUris.parseId(uri);
		return selection == null ? row : row + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), FeedItems.CONTENT_URI);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/vnd.mivorio.feeditem" : "vnd.android.cursor.item/vnd.mivorio.feeditem";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The uri is not consulted; insert returns -1 on failure, which maps to null with no
		// notification.
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		if (id < 0) return null;
		getContext().getContentResolver().notifyChange(FeedItems.CONTENT_URI, null);
		return ContentUris.withAppendedId(FeedItems.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
		if (n > 0) getContext().getContentResolver().notifyChange(FeedItems.CONTENT_URI, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
		if (n > 0) getContext().getContentResolver().notifyChange(FeedItems.CONTENT_URI, null);
		return n;
	}
}
