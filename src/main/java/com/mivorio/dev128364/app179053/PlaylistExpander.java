/*
 * Collects four parallel string arrays (files, titles, descriptions, types), from resources or
 * handed in, plus list settings and descriptive info set through chained setters; build() then
 * turns them into a Playlist. Only the constructor taking an id and name turns on expansion, under
 * which each playlist entry is downloaded and replaced by the streams its .pls or .m3u lists, and
 * each feed entry by the RSS items with an audio enclosure. cancel() may come from another thread:
 * the volatile flag is checked between entries and between lines or parser events, while status
 * moves from pending to running to finished.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist. On the UI thread, from a screen's track arrays (new PlaylistExpander(context)
 * ...setResources(...).build()); in a playlist manager, from the arrays handed in with
 * setTracks(...), downloading each "playlist" entry (.pls/.m3u) and "feed" entry (RSS) and
 * putting what it lists in its place.
 */
public class PlaylistExpander {
	private static final int PENDING = 0;
	private static final int RUNNING = 1;
	private static final int FINISHED = 2;

	private final Playlist playlist;
	private String[] files;
	private String[] titles;
	private String[] descriptions;
	private String[] types;
	private boolean expand;
	/**
	 * -1 means no index was chosen; build then starts at entry 0.
	 */
	private int currentIndex = -1;
	private volatile boolean cancelled;
	private volatile int status = PENDING;

	/**
	 * The context is not kept, and expand stays false, so entries are added as they are.
	 */
	public PlaylistExpander(Context context) {
		playlist = new Playlist(null, null);
	}

	public PlaylistExpander(String id, String name) {
		playlist = new Playlist(id, name);
		expand = true;
	}

	// ---- what the list is made of

	public PlaylistExpander setResources(Context context, int filesResId, int titlesResId,
			int descriptionsResId, int typesResId) {
		Resources res = context.getResources();
		files = res.getStringArray(filesResId);
		titles = res.getStringArray(titlesResId);
		descriptions = res.getStringArray(descriptionsResId);
		types = res.getStringArray(typesResId);
		return this;
	}

	public PlaylistExpander setTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		this.files = files;
		this.titles = titles;
		this.descriptions = descriptions;
		this.types = types;
		return this;
	}

	// ---- settings of the list

	/** Asset folder of the entries. */
	public PlaylistExpander setPath(String folder) {
		playlist.folder = folder;
		return this;
	}

	public PlaylistExpander setAdvanceMode(AdvanceMode mode) {
		playlist.advanceMode = mode;
		return this;
	}

	public PlaylistExpander setPlayOrder(PlayOrder order) {
		playlist.setPlayOrder(order);
		return this;
	}

	public PlaylistExpander setRepeatMode(RepeatMode mode) {
		playlist.setRepeatMode(mode);
		return this;
	}

	/** Class name of the screen that owns the list; a screen's list is known by it. */
	public PlaylistExpander setOwnerClass(String owner) {
		playlist.owner = owner;
		return this;
	}

	public PlaylistExpander setCurrentIndex(int index) {
		currentIndex = index;
		return this;
	}

	public PlaylistExpander setMode(int mode) {
		playlist.mode = mode;
		return this;
	}

	public PlaylistExpander setPosition(int position) {
		playlist.position = position;
		return this;
	}

	public PlaylistExpander setId(String id) {
		if (id != null) {
			playlist.id = id;
		}
		return this;
	}

	public PlaylistExpander setTitle(String name) {
		if (name != null) {
			playlist.name = name;
		}
		return this;
	}

	// ---- descriptive values, carried through

	private PlaylistExpander info(String key, String value) {
		if (value != null) {
			playlist.info.put(key, value);
		}
		return this;
	}

	public PlaylistExpander setSource(String value) {
		return info("source", value);
	}

	public PlaylistExpander setAttributes(String value) {
		return info("attributes", value);
	}

	public PlaylistExpander setSettings(String value) {
		return info("settings", value);
	}

	public PlaylistExpander setOptions(String value) {
		return info("options", value);
	}

	public PlaylistExpander setDescription(String value) {
		return info("description", value);
	}

	public PlaylistExpander setAuthor(String value) {
		return info("author", value);
	}

	public PlaylistExpander setImageUrl(String value) {
		return info("imageUrl", value);
	}

	public PlaylistExpander setInfoUrl(String value) {
		return info("infoUrl", value);
	}

	public PlaylistExpander setCategory(String value) {
		return info("category", value);
	}

	/** Sets the first unset of image URL, description and link, in that order. */
	public PlaylistExpander set(String value) {
		// Example: with only imageUrl present, set("x") stores "x" under description and leaves
		// infoUrl for the next call; once all three are present the call changes nothing. A null
		// value is stored as "", which still counts as set.
		String[] keys = {"imageUrl", "description", "infoUrl"};
		for (String key : keys) {
			if (!playlist.info.containsKey(key)) {
				return info(key, value != null ? value : "");
			}
		}
		return this;
	}

	// ---- the work

	/** The list; null when an entry could not be expanded or the work was cancelled. */
	public Playlist build() {
		status = RUNNING;
		try {
			// An empty id falls back to the owner class name, then the asset folder, then "".
			if (playlist.id.length() == 0) {
				playlist.id = playlist.owner != null ? playlist.owner :
						playlist.folder != null ? playlist.folder : "";
			}
			int count = files != null ? files.length : 0;
			for (int i = 0; i < count && !cancelled; i++) {
				String file = files[i];
				// Missing or short title, description and type arrays give "" at that position, so
				// files alone decides how many entries there are.
				String title = value(titles, i);
				String description = value(descriptions, i);
				TrackType type = TrackType.of(value(types, i), file);
				if (expand && type == TrackType.PLAYLIST) {
					expandPlaylist(file, title, description);
				} else if (expand && type == TrackType.FEED) {
					expandFeed(file);
				} else {
					playlist.items.add(new AudioItem(null, title, file, description, type));
				}
			}
			// A cancel seen anywhere in the work discards the partial list.
			if (cancelled) {
				return null;
			}
			// Applied once all entries, expanded ones included, are in place, so an index from
			// setCurrentIndex counts positions in the expanded list, not in the source arrays.
			playlist.setCurrentIndex(currentIndex != -1 ? currentIndex : 0);
			return playlist;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Set in finally so isRunning turns false on every exit, returns of null and
			// exceptions included.
			status = FINISHED;
		}
	}

	private static String value(String[] values, int i) {
		return values != null && i < values.length ? values[i] : "";
	}

	/** Adds the streams a .pls or .m3u file lists, as live entries. */
	private void expandPlaylist(String url, String title, String description) throws IOException {
		List<String> streams = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(open(url), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null && !cancelled) {
				line = line.trim();
				String lower = line.toLowerCase();
				if (lower.startsWith("file") && line.indexOf('=') > 0) {
					streams.add(line.substring(line.indexOf('=') + 1).trim());
				} else if (lower.startsWith("title") && line.indexOf('=') > 0) {
					names.add(line.substring(line.indexOf('=') + 1).trim());
				} else if (line.length() > 0 && !line.startsWith("#") && !line.startsWith("[") && line.contains("://")) {
					streams.add(line);
				}
			}
		} finally {
			reader.close();
		}
		if (streams.isEmpty()) {
			throw new IOException("No streams in " + url);
		}
		for (int i = 0; i < streams.size(); i++) {
			// The entry's own title wins for every stream; only when it is "" are the file's
			// titles used by position. Example: empty title, names ["A","B"] and three streams
			// give "A", "B" and "" for the third.
			String name = title.length() > 0 || i >= names.size() ? title : names.get(i);
			playlist.items.add(new AudioItem(null, name, streams.get(i), description, TrackType.LIVE));
		}
	}

	/** Adds the items of an RSS feed that have an audio enclosure, as remote entries. */
	private void expandFeed(String url) throws Exception {
		InputStream in = open(url);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			AudioItem item = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !cancelled; event = parser.next()) {
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("item".equals(tag)) {
						// A new item start drops any unfinished one; tags outside an item, such as
						// the channel's own title, are ignored because item is null there.
						item = new AudioItem(null, "", "", "", TrackType.REMOTE);
					} else if (item != null && "enclosure".equals(tag)) {
						String length = parser.getAttributeValue(null, "length");
						item.enclosure = new Enclosure(parser.getAttributeValue(null, "url"),
								parser.getAttributeValue(null, "type"),
								length != null && length.matches("\\d+") ? Long.parseLong(length) : 0);
						// The enclosure URL serves as both uri and id; without one both are "" and
						// the item is dropped at its end tag.
						item.uri = item.id = item.enclosure.url != null ? item.enclosure.url : "";
					} else if (item != null && "title".equals(tag)) {
						item.title = parser.nextText().trim();
					} else if (item != null && "description".equals(tag)) {
						item.description = parser.nextText().trim();
					} else if (item != null && "pubDate".equals(tag)) {
						item.date = parser.nextText().trim();
					} else if (item != null && "duration".equals(tag)) {
						item.duration = seconds(parser.nextText().trim());
					}
				} else if (event == XmlPullParser.END_TAG && "item".equals(tag)) {
					if (item != null && item.uri.length() > 0) {
						playlist.items.add(item);
					}
					item = null;
				}
			}
		} finally {
			in.close();
		}
	}

	/** "h:mm:ss", "mm:ss" or seconds. */
	private static int seconds(String text) {
		// Each colon part multiplies the running total by 60 before adding, e.g. "1:02:03" gives
		// (1*60+2)*60+3 = 3723 and "05:30" gives 330. Any part that is not a number, including ""
		// from an empty text, makes the result 0.
		int total = 0;
		for (String part : text.split(":")) {
			try {
				total = total * 60 + Integer.parseInt(part.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return total;
	}

	private static InputStream open(String url) throws IOException {
		// Both timeouts are 15 seconds; any response other than 200 disconnects and throws, which
		// fails the build.
		HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
		}
		return connection.getInputStream();
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isPending() {
		return status == PENDING;
	}

	public boolean isRunning() {
		return status == RUNNING;
	}

	/**
	 * Stays true after build has finished, while isRunning is true only during build.
	 */
	public boolean isStarted() {
		return status != PENDING;
	}
}
