/*
 * Runnable that opens dialog 2 after removing dialog 3. It shows only the item's title and
 * description, and empties the artist, album, year and stream fields.
 */
package com.mivorio.dev128364.app179053;

class MetadataFallbackTask implements Runnable
{
	final Podcast3864 podcast;
	final AudioItem item;

	MetadataFallbackTask(Podcast3864 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}

	@Override
	public void run()
	{
		podcast.removeDialog(3);
		// Clearing trackInfoItem and trackLoadTask leaves no load pending.
		podcast.trackInfoItem = null;
		podcast.trackLoadTask = null;
		podcast.trackTitle = item.getTitle();
		podcast.trackArtist = "";
		podcast.trackAlbum = "";
		podcast.trackYear = "";
		podcast.trackShoutcast = "";
		podcast.trackDescription = item.getDescription();
		podcast.trackInfoScrollY = 0;
		podcast.showingTrackInfo = true;
		podcast.showDialog(2);
	}
}
