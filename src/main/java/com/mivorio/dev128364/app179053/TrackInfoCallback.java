/*
 * Turns stream statistics for a Podcast2444 screen into the text of its track info dialog. The
 * text is the item's title, optionally followed by the current song, plus a block of status,
 * listener and bitrate lines. It then closes dialog 3 and opens dialog 2.
 */
package com.mivorio.dev128364.app179053;

final class TrackInfoCallback implements MetadataListener {
		final Podcast2444 podcast;
		final AudioItem item;

		TrackInfoCallback(Podcast2444 podcast, AudioItem item) {
			this.podcast = podcast;
			this.item = item;
		}

		@Override
		public final void onStreamInfo(StreamInfo info) {
			podcast.removeDialog(3);
			podcast.trackInfoItem = null;

			// Both null and the EMPTY sentinel, found by reference, fall back to the bare title
			// with no statistics block.
			if(info != null && info != StreamInfo.empty()){
				String newLine = System.getProperty("line.separator");

				// With the item "Radio" and the song "Song A", the title becomes "Radio", two line
				// breaks, then "Song A".
				if(info.getDescription().length() > 0)
					podcast.trackInfoTitle = item.getTitle() + newLine + newLine + info.getDescription();
				else
					podcast.trackInfoTitle = item.getTitle();

				String status;
				// Only status 0 counts as offline; any other value is shown as online.
				if(info.getStatus() == 0)
					status = podcast.getString(R.string.metadata_status_offline);
				else
					status = podcast.getString(R.string.metadata_status_online);

				StringBuilder metadata = new StringBuilder();
				metadata.append(status);
				metadata.append(newLine);
				// Current and unique listeners share one formatted line; the other counts get a
				// line each.
				metadata.append(podcast.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners()));
				metadata.append(newLine);
				metadata.append(podcast.getString(R.string.metadata_peak_listeners, info.getPeakListeners()));
				metadata.append(newLine);
				metadata.append(podcast.getString(R.string.metadata_max_listeners, info.getMaxListeners()));
				metadata.append(newLine);
				metadata.append(podcast.getString(R.string.metadata_bitrate, info.getBitrate()));
				podcast.trackInfoShoutcast = metadata.toString();
			} else {
				podcast.trackInfoTitle = item.getTitle();
				podcast.trackInfoShoutcast = "";
			}
			podcast.trackInfoArtist = "";
			podcast.trackInfoAlbum = "";
			podcast.trackInfoYear = "";
			podcast.trackInfoDescription = item.getDescription();
			podcast.trackInfoScrollY = 0;
			podcast.showingTrackInfo = true;
			podcast.trackInfoLoader = null;
			podcast.showDialog(2);
		}
	}
