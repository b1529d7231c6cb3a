/*
 * Receives stream metadata for an item and fills the playlist screen's track info fields, then
 * shows dialog 2 after removing dialog 3. With usable info, the song title is added after a blank
 * line and a status block lists online state, listeners, peak, maximum and bitrate. Otherwise only
 * the title and description are set.
 */
package com.mivorio.dev128364.app179053;

final class Podcast3865StreamMetadataCallback implements MetadataListener
{
	final Podcast3865 podcast;
	final AudioItem item;

	Podcast3865StreamMetadataCallback(Podcast3865 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo info)
	{
		String line = "";
		podcast.removeDialog(3);
		podcast.trackInfoItem = null;
		// StreamInfo.empty() is compared by reference, so that value is treated as no data.
		if ((info != null) && (info != StreamInfo.empty()))
		{
			line = System.getProperty("line.separator");
			// An empty song title leaves just the item title.
			if (info.getSongTitle().length() > 0)
			{
				podcast.trackInfoTitle = item.getTitle() + line + line + info.getSongTitle();
			}
			else
			{
				podcast.trackInfoTitle = item.getTitle();
			}
			// Any non-zero status is shown as online.
			podcast.trackInfoShoutcast = (
				(info.getStatus() != 0) ? podcast.getString(R.string.metadata_status_online) : podcast.getString(R.string.metadata_status_offline))
				+ line
				+ podcast.getString(R.string.metadata_current_listeners, Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners()))
				+ line
				+ podcast.getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners()))
				+ line
				+ podcast.getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners()))
				+ line
				+ podcast.getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate()))
			;
		}
		else
		{
			podcast.trackInfoTitle = item.getTitle();
			podcast.trackInfoShoutcast = "";
		}
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoDescription = item.getDescription();
		podcast.trackInfoScrollY = 0;
		podcast.showingTrackInfo = true;
		// trackInfoTask is cleared before the dialog opens, leaving no lookup pending.
		podcast.trackInfoTask = null;
		podcast.showDialog (2);
	}
}
