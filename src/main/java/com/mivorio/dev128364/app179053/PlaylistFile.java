/*
 * Saves a Playlist as one JSON object in an app-private file and reads it back: save() serialises
 * the held list, and open() reads a file into a new list that read() then returns. A progress code
 * moves from pending through opening and reading, or through writing, to done or failed; another
 * thread can set cancelState to stop either call, and the volatile fields let other threads poll
 * the state methods.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** A playlist saved as JSON in the app's private files (e.g. "Radio6734_playlist.json"). */
public class PlaylistFile {
	private static final int PENDING = 0;
	private static final int OPENING = 1;
	private static final int READING = 2;
	private static final int WRITING = 3;
	private static final int DONE = 4;
	private static final int FAILED = 5;

	/** Set to CANCELLED from another thread to stop a read or write. */
	volatile CancelState cancelState = CancelState.NONE;
	/** When the read file was saved (ms since 1970). */
	long timestamp;

	/**
	 * Only open and save change this; every exit from them other than success ends at FAILED, a
	 * cancel included.
	 */
	private volatile int progress = PENDING;
	private Playlist playlist;

	public PlaylistFile() {
	}

	public PlaylistFile(Playlist playlist) {
		this.playlist = playlist;
	}

	// ---- reading

	/** Reads the file; then isFailed/isCancelled tell how it went and read(Context) gives the list. */
	public void open(Context context, String filename) throws FileNotFoundException, IOException {
		progress = OPENING;
		FileInputStream in;
		try {
			in = context.openFileInput(filename);
		} catch (FileNotFoundException e) {
			progress = FAILED;
			throw e;
		}
		try {
			progress = READING;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Reads 8 KB at a time into memory until end of file or cancel, since JSON parsing
			// needs the whole text.
			while ((n = in.read(buffer)) != -1 && !isCancelled()) {
				bytes.write(buffer, 0, n);
			}
			if (isCancelled()) {
				// A cancelled read returns without an exception and keeps any list held before;
				// the finally still marks progress FAILED, so isCancelled tells a cancel apart
				// from a failure.
				return;
			}
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			// A saved "timestamp" key wins; a file without one falls back to its modification
			// time.
			timestamp = json.optLong("timestamp", context.getFileStreamPath(filename).lastModified());
			playlist = toPlaylist(json);
			progress = DONE;
		} catch (JSONException e) {
			progress = FAILED;
			// A malformed file or a missing required key becomes an IOException naming the file;
			// an unknown enum name throws from valueOf and passes through unwrapped.
			throw new IOException("Bad playlist file " + filename, e);
		} finally {
			in.close();
			if (progress != DONE) {
				progress = FAILED;
			}
		}
	}

	/** The list read by open(); null when there is none. */
	public Playlist read(Context context) {
		return playlist;
	}

	// ---- writing

	public void save(Context context, String filename) throws IOException {
		progress = WRITING;
		try {
			// Serialising before opening the file means a cancel seen here leaves the existing
			// file untouched.
			byte[] bytes = toJson(playlist).toString().getBytes("UTF-8");
			if (isCancelled()) {
				return;
			}
			FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			progress = DONE;
		} catch (JSONException e) {
			// The finally below still marks progress FAILED.
			throw new IOException("Cannot write playlist " + filename, e);
		} finally {
			if (progress != DONE) {
				progress = FAILED;
			}
		}
	}

	// ---- state

	public boolean isCancelled() {
		return cancelState == CancelState.CANCELLED;
	}

	public boolean isEmpty() {
		return playlist == null || playlist.size() == 0;
	}

	public boolean isFailed() {
		return progress == FAILED;
	}

	public boolean isOpening() {
		return progress == OPENING;
	}

	/**
	 * Opening counts as reading, so this covers the whole of open().
	 */
	public boolean isReading() {
		return progress == OPENING || progress == READING;
	}

	public boolean isWriting() {
		return progress == WRITING;
	}

	public boolean isPending() {
		return progress == PENDING;
	}

	public boolean isRunning() {
		return progress == OPENING || progress == READING || progress == WRITING;
	}

	// ---- JSON

	private static JSONObject toJson(Playlist p) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("timestamp", System.currentTimeMillis());
		o.put("id", p.id);
		o.put("name", p.name);
		// putOpt skips null values, so absent folder, owner and item fields become missing keys,
		// which toPlaylist reads back as null.
		o.putOpt("folder", p.folder);
		o.putOpt("owner", p.owner);
		o.put("currentIndex", p.currentIndex);
		o.put("repeatMode", p.repeatMode.name());
		o.put("playOrder", p.playOrder.name());
		o.put("advanceMode", p.advanceMode.name());
		o.put("mode", p.mode);
		o.put("position", p.position);
		o.put("info", new JSONObject(p.info));
		JSONArray items = new JSONArray();
		for (AudioItem item : p.items) {
			JSONObject i = new JSONObject();
			i.put("id", item.id);
			i.put("title", item.title);
			i.put("uri", item.uri);
			i.put("description", item.description);
			i.put("type", item.type.name());
			i.putOpt("artist", item.artist);
			i.putOpt("album", item.album);
			i.putOpt("year", item.year);
			i.putOpt("date", item.date);
			i.put("duration", item.duration);
			if (item.enclosure != null) {
				i.putOpt("enclosureUrl", item.enclosure.url);
				i.putOpt("enclosureType", item.enclosure.type);
				// This key is written whenever an enclosure exists, and toPlaylist uses it alone
				// to decide whether to rebuild one.
				i.put("enclosureLength", item.enclosure.length);
			}
			items.put(i);
		}
		o.put("items", items);
		return o;
	}

	private static Playlist toPlaylist(JSONObject o) throws JSONException {
		Playlist p = new Playlist(o.getString("id"), o.optString("name"));
		p.folder = o.has("folder") ? o.getString("folder") : null;
		p.owner = o.has("owner") ? o.getString("owner") : null;
		p.repeatMode = RepeatMode.valueOf(o.getString("repeatMode"));
		p.playOrder = PlayOrder.valueOf(o.getString("playOrder"));
		p.advanceMode = AdvanceMode.valueOf(o.getString("advanceMode"));
		// optInt gives 0 when mode or position is missing.
		p.mode = o.optInt("mode");
		p.position = o.optInt("position");
		JSONObject info = o.getJSONObject("info");
		for (java.util.Iterator<String> keys = info.keys(); keys.hasNext(); ) {
			String key = keys.next();
			p.info.put(key, info.getString(key));
		}
		JSONArray items = o.getJSONArray("items");
		for (int n = 0; n < items.length(); n++) {
			JSONObject i = items.getJSONObject(n);
			AudioItem item = new AudioItem(i.getString("id"), i.getString("title"), i.getString("uri"),
					i.getString("description"), TrackType.valueOf(i.getString("type")));
			item.artist = i.has("artist") ? i.getString("artist") : null;
			item.album = i.has("album") ? i.getString("album") : null;
			item.year = i.has("year") ? i.getString("year") : null;
			item.date = i.has("date") ? i.getString("date") : null;
			item.duration = i.optInt("duration");
			if (i.has("enclosureLength")) {
				item.enclosure = new Enclosure(i.optString("enclosureUrl", null),
						i.optString("enclosureType", null), i.getLong("enclosureLength"));
			}
			p.items.add(item);
		}
		// Applied after all items are added, so the index refers to the rebuilt list.
		p.setCurrentIndex(o.getInt("currentIndex"));
		return p;
	}
}
