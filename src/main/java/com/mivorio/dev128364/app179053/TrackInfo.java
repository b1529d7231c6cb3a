package com.mivorio.dev128364.app179053;

/** Tags read from an audio file. */
public final class TrackInfo {
	private final String artist;
	private final String album;
	private final String year;
	private final String title;

	/**
	 * Missing artist, album or year become empty strings so callers need no null checks. Only the
	 * title may stay null.
	 */
	public TrackInfo(String title, String artist, String album, String year) {
		this.title = title;
		this.artist = artist != null ? artist : "";
		this.album = album != null ? album : "";
		this.year = year != null ? year : "";
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}

	/** The title tag; null when there is none. */
	String getTitle() {
		return title;
	}
}
