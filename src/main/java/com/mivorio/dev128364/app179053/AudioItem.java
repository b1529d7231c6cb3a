/*
 * Describes one playable entry and passes between components as a Parcelable. The constructor
 * replaces a null id, title, uri or description with a default, so comparisons and parcel writes
 * on those four fields never meet null. Artist, album, year, date and enclosure stay null unless
 * set directly, as CREATOR does. The type decides asset, local or remote handling, and identity
 * depends only on id and uri.
 */
package com.mivorio.dev128364.app179053;

import android.os.Parcel;
import android.os.Parcelable;

/** One entry of a playlist: a station, a track or an episode. */
public class AudioItem implements Parcelable {
	/**
	 * empty() returns this same instance every time, so a change to its package-visible fields is
	 * seen by every caller; its id becomes the empty uri.
	 */
	private static final AudioItem EMPTY = new AudioItem(null, "", "", "", TrackType.ASSET);

	String id;
	String title;
	String uri;
	String description;
	TrackType type;
	String artist;
	String album;
	String year;
	String date;
	/** Seconds, 0 when unknown. */
	int duration;
	Enclosure enclosure;

	AudioItem(String id, String title, String uri, String description, TrackType type) {
		this.uri = uri != null ? uri : "";
		// The uri is defaulted first, so a null id takes the already non-null uri; with both null,
		// both become empty.
		this.id = id != null ? id : this.uri;
		this.title = title != null ? title : "";
		this.description = description != null ? description : "";
		// The raw uri argument, which may be null, is passed here, not the defaulted field.
		this.type = type != null ? type : TrackType.of(null, uri);
	}

	public static AudioItem empty() {
		return EMPTY;
	}

	/** Same entry: same id and uri (either may be null). */
	public static boolean areEqual(AudioItem a, AudioItem b) {
		// True for the same reference, both null included; exactly one null gives false below.
		if (a == b) {
			return true;
		}
		// Title, type and the other fields are ignored, so two items with the same id and uri but
		// different titles count as equal.
		return a != null && b != null &&
				a.id.equals(b.id) &&
				a.uri.equals(b.uri);
	}

	public boolean matches(AudioItem other) {
		return areEqual(this, other);
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/** The asset file name (relative to the playlist's folder) or the URL. */
	public String getUri() {
		return uri;
	}

	public String getDescription() {
		return description;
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

	public String getDate() {
		return date;
	}

	public int getDuration() {
		return duration;
	}

	public TrackType getSource() {
		return type;
	}

	public boolean isAsset() {
		return type == TrackType.ASSET;
	}

	public boolean isLocal() {
		return type.isLocal();
	}

	public boolean isRemote() {
		return !isLocal();
	}

	/** A file on a server, which the cache can download. */
	public boolean isCacheable() {
		// Only REMOTE qualifies; a non-local item of any other type is never cached.
		return type == TrackType.REMOTE;
	}

	/** Whether the uri is worth sharing with the title (a URL, not an asset file name). */
	public boolean hasUriLabel() {
		// For example, an asset a.mp3 gives false, a remote URL gives true, and a non-asset with
		// an empty uri gives false.
		return !isAsset() && uri.length() > 0;
	}

	public boolean hasEnclosure() {
		return enclosure != null;
	}

	public Enclosure getEnclosure() {
		return enclosure;
	}

	@Override
	public String toString() {
		return title;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The field order must match createFromParcel exactly; type is never null after the
	 * constructor, so name() is always available.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(uri);
		out.writeString(description);
		out.writeString(type.name());
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
		out.writeString(date);
		out.writeInt(duration);
		// An int flag of 1 or 0 comes first, and the three enclosure fields follow only when the
		// flag is 1.
		out.writeInt(enclosure != null ? 1 : 0);
		if (enclosure != null) {
			out.writeString(enclosure.url);
			out.writeString(enclosure.type);
			out.writeLong(enclosure.length);
		}
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		public AudioItem createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so id, title, uri and description are read
			// in the order they were written. valueOf throws if the type name is unknown.
			AudioItem item = new AudioItem(in.readString(), in.readString(), in.readString(),
					in.readString(), TrackType.valueOf(in.readString()));
			item.artist = in.readString();
			item.album = in.readString();
			item.year = in.readString();
			item.date = in.readString();
			item.duration = in.readInt();
			if (in.readInt() != 0) {
				item.enclosure = new Enclosure(in.readString(), in.readString(), in.readLong());
			}
			return item;
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
