/*
 * Holds one immutable snapshot of a SHOUTcast stream's statistics and parses it from the
 * comma-separated body of a status page. Every failed parse returns the one shared EMPTY instance,
 * which callers detect by reference. songTitle is never null.
 */
package com.mivorio.dev128364.app179053;

/**
 * Statistics of a SHOUTcast stream, as its /7.html page gives them:
 * currentlisteners,streamstatus,peaklisteners,maxlisteners,uniquelisteners,bitrate,songtitle
 */
public final class StreamInfo {
	/**
	 * Sentinel returned by every failed parse; callers such as TrackInfoCallback detect it by
	 * reference, not by its values.
	 */
	private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String songTitle;

	StreamInfo(int currentListeners, int status, int peakListeners, int maxListeners,
			int uniqueListeners, int bitrate, String songTitle) {
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle != null ? songTitle : "";
	}

	/** The "no information" value, compared with ==. */
	public static StreamInfo empty() {
		return EMPTY;
	}

	/** Parses the body of a /7.html page; empty() when it is not one. */
	static StreamInfo parse(String page) {
		if (page == null) {
			return EMPTY;
		}
		String body = page;
		// The tag is found case-insensitively by searching a lowercased copy; 6 is the length of
		// the opening tag, so the body starts right after it.
		int start = body.toLowerCase().indexOf("<body>");
		if (start != -1) {
			body = body.substring(start + 6);
		}
		int end = body.toLowerCase().indexOf("</body>");
		if (end != -1) {
			body = body.substring(0, end);
		}
		// A limit of 7 keeps commas in the song title within the last field: "3,1,10,100,5,128,A,
		// B" gives the title "A, B".
		String[] fields = body.trim().split(",", 7);
		// Fewer than seven fields means the text is not a status page.
		if (fields.length < 7) {
			return EMPTY;
		}
		try {
			return new StreamInfo(
					Integer.parseInt(fields[0].trim()),
					Integer.parseInt(fields[1].trim()),
					Integer.parseInt(fields[2].trim()),
					Integer.parseInt(fields[3].trim()),
					Integer.parseInt(fields[4].trim()),
					Integer.parseInt(fields[5].trim()),
					fields[6].trim());
		} catch (NumberFormatException e) {
			// A single non-numeric count, including a blank field, discards the whole page instead
			// of filling the fields partly.
			return EMPTY;
		}
	}

	public String getSongTitle() {
		return songTitle;
	}

	/** 0 when the stream is offline. */
	public int getStatus() {
		return status;
	}

	public int getCurrentListeners() {
		return currentListeners;
	}

	public int getUniqueListeners() {
		return uniqueListeners;
	}

	public int getPeakListeners() {
		return peakListeners;
	}

	public int getMaxListeners() {
		return maxListeners;
	}

	public int getBitrate() {
		return bitrate;
	}

	/**
	 * Returns the same value as getSongTitle; TrackInfoCallback shows it under the item's title.
	 */
	public String getDescription() {
		return songTitle;
	}
}
