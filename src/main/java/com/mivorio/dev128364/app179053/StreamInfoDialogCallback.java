/*
 * Receives stream info for an item and fills Podcast3864's track fields before showing dialog 2.
 * With usable info, the title gains the stream description and a multi-line summary of status,
 * listeners and bitrate is built. With null or empty info, only the title is used and the summary
 * is blank.
 */
package com.mivorio.dev128364.app179053;

final class StreamInfoDialogCallback implements MetadataListener {
		final Podcast3864 podcast;
		final AudioItem item;

		StreamInfoDialogCallback(Podcast3864 podcast, AudioItem item) {
			this.podcast = podcast;
			this.item = item;
		}

		@Override
		public final void onStreamInfo(StreamInfo info) {
			podcast.removeDialog(3);
			podcast.trackInfoItem = null;
			
			// The != compares references, so only the very instance returned by StreamInfo.empty()
			// counts as empty here.
			if(info != null && info != StreamInfo.empty()){
				String newLine = System.getProperty("line.separator");
				
				// Two line separators put a blank line between the title and the stream
				// description.
				if(info.getDescription().length() > 0)
					podcast.trackTitle = item.getTitle() + newLine + newLine + info.getDescription();
				else
					podcast.trackTitle = item.getTitle();

				String status;
				// Status 0 maps to the offline string; any other value is shown as online.
				if(info.getStatus() == 0) 
					status = podcast.getString(R.string.metadata_status_offline);
				else 
					status = podcast.getString(R.string.metadata_status_online);
				
				StringBuilder metadata = new StringBuilder();
				metadata.append(status);
				metadata.append(newLine);
				// Each string resource is formatted with the numbers passed to it; current and
				// unique listeners both fill the current-listeners line.
				metadata.append(podcast.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners()));
				metadata.append(newLine);
				metadata.append(podcast.getString(R.string.metadata_peak_listeners, info.getPeakListeners()));
				metadata.append(newLine);
				metadata.append(podcast.getString(R.string.metadata_max_listeners, info.getMaxListeners()));
				metadata.append(newLine);
				metadata.append(podcast.getString(R.string.metadata_bitrate, info.getBitrate()));
				podcast.trackShoutcast = metadata.toString();
			} else {
				podcast.trackTitle = item.getTitle();
				podcast.trackShoutcast = "";
			}
            podcast.trackArtist = "";
            podcast.trackAlbum = "";
            podcast.trackYear = "";
			podcast.trackDescription = item.getDescription();
			podcast.trackInfoScrollY = 0;
			podcast.showingTrackInfo = true;
			// trackLoadTask is cleared because the lookup has finished.
			podcast.trackLoadTask = null;
		    podcast.showDialog(2);
		}
	}
