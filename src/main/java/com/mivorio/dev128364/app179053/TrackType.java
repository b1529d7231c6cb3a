package com.mivorio.dev128364.app179053;

/**
 * The kind of a playlist entry, spelled in the RadioNNNN/PodcastNNNN _track_types arrays:
 * "asset" (a file in the app's assets), "remote" (a file on a server), "live" (a SHOUTcast/Icecast
 * stream), "playlist" (a .pls/.m3u file expanded into live entries), "feed" (an RSS feed expanded
 * into its enclosures).
 */
public enum TrackType {
	ASSET,
	REMOTE,
	LIVE,
	PLAYLIST,
	FEED;

	/** The type named by a _track_types entry; unknown names are guessed from the file. */
	static TrackType of(String name, String file) {
		// Names match ignoring case after trimming, e.g. " Feed " gives FEED.
		if (name != null) {
			for (TrackType type : values()) {
				if (type.name().equalsIgnoreCase(name.trim())) {
					return type;
				}
			}
		}
		if (file != null) {
			String lower = file.toLowerCase();
			if (lower.endsWith(".pls") || lower.endsWith(".m3u")) {
				return PLAYLIST;
			}
			if (lower.contains("://")) {
				return REMOTE;
			}
		}
		return ASSET;
	}

	/** Entries the playlist manager replaces by what they point at. */
	boolean isExpandable() {
		return this == PLAYLIST || this == FEED;
	}

	public boolean isLive() {
		return this == LIVE;
	}

	public boolean isLocal() {
		return this == ASSET;
	}
}
