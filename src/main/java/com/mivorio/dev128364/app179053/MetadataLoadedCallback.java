/*
 * Receives loaded track info for an item, fills the podcast screen's track fields and opens dialog
 * 2 after removing dialog 3.
 */
package com.mivorio.dev128364.app179053;

final class MetadataLoadedCallback implements TrackInfoListener
{
	final Podcast3864 podcast;
	final AudioItem item;

	MetadataLoadedCallback(Podcast3864 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		podcast.removeDialog(3);
		podcast.trackInfoItem = null;

		podcast.trackTitle = item.getTitle();
		// A null result still opens the dialog, with empty artist, album and year.
		if (info != null)
		{
			podcast.trackArtist = info.getArtist();
			podcast.trackAlbum = info.getAlbum();
			podcast.trackYear = info.getYear();
		}
		else
		{
			podcast.trackArtist = "";
			podcast.trackAlbum = "";
			podcast.trackYear = "";
		}
		podcast.trackShoutcast = "";
		podcast.trackDescription = item.getDescription();
		podcast.trackInfoScrollY = 0;
		podcast.showingTrackInfo = true;
		// With trackLoadTask cleared, TaskCancelListener finds no task to cancel.
		podcast.trackLoadTask = null;
		podcast.showDialog(2);
	}
}
