package com.mivorio.dev128364.app179053;

/** The media file attached to a feed item (RSS &lt;enclosure url type length&gt;). */
public final class Enclosure {
	public String url;
	public String type;
	public long length;

	public Enclosure(String url, String type, long length) {
		this.url = url;
		this.type = type;
		this.length = length;
	}

	/** True when the file is on this device rather than on a server. */
	public boolean isLocal() {
		// An absolute path or a file: URI counts as local. A null URL and schemes such as content:
		// count as not local.
		return url != null &&
				(url.startsWith("/") || url.startsWith("file:"));
	}
}
