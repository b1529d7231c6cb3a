/*
 * Receives stream metadata for a station and fills the track info fields before opening the track
 * dialog: with no usable data only the item title is shown, otherwise the title gains the current
 * song and a status and listener summary is built from localized strings.
 */
package com.mivorio.dev128364.app179053;

final class ShoutcastMetadataCallback
implements MetadataListener
{
	ShoutcastMetadataCallback(Radio43336 pRadio43336, AudioItem pAudioItem)
	{
		this.activity = pRadio43336;
		this.item = pAudioItem;
	}

	@Override
	public final void onStreamInfo(StreamInfo pStreamInfo)
	{
		activity.removeDialog(Radio43336.DIALOG_WAIT);
		activity.pendingTrackInfoItem = null;
		// The comparison with StreamInfo.empty() is by reference, so only that instance or null
		// counts as no data.
		if ((pStreamInfo == null) || (pStreamInfo == StreamInfo.empty()))
		{
			activity.trackInfoTitle = this.item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		else
		{
			String str = System.getProperty("line.separator");
			// Example: item title "Jazz" and song "Blue" give "Jazz", two line separators, then
			// "Blue"; an empty song title leaves just "Jazz".
			if (pStreamInfo.getSongTitle().length() > 0)
				activity.trackInfoTitle = this.item.getTitle() + str + str + pStreamInfo.getSongTitle();
			else
				activity.trackInfoTitle = this.item.getTitle();
			StringBuilder localStringBuilder1 = new StringBuilder();
			String str1;
			// Any nonzero status reads as online.
			if (pStreamInfo.getStatus() != 0)
				str1 = activity.getString(R.string.metadata_status_online);
			else
				str1 = activity.getString(R.string.metadata_status_offline);
			// The summary has five lines in order: status, current and unique listeners, peak,
			// maximum, then bitrate; a separator follows each line but the last.
			StringBuilder localStringBuilder2 = localStringBuilder1.append(str1).append(str);
			String str2 = activity.getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(pStreamInfo.getCurrentListeners()), Integer.valueOf(pStreamInfo.getUniqueListeners()) });
			StringBuilder localStringBuilder3 = localStringBuilder2.append(str2).append(str);
			String str3 = activity.getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(pStreamInfo.getPeakListeners()) });
			StringBuilder localStringBuilder4 = localStringBuilder3.append(str3).append(str);
			String str4 = activity.getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(pStreamInfo.getMaxListeners()) });
			StringBuilder localStringBuilder5 = localStringBuilder4.append(str4).append(str);
			String str5 = activity.getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(pStreamInfo.getBitrate()) });
			activity.trackInfoShoutcast = localStringBuilder5.append(str5).toString();
		}
		// Artist, album and year are cleared on both paths, whatever the stream reports.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = this.item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoTask = null;
		activity.showDialog(Radio43336.DIALOG_TRACK);

	}

	private final Radio43336 activity;
	private final AudioItem item;
}
