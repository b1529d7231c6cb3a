/*
 * Receives Radio6734's stream info and builds the track-info dialog from it. When real info
 * arrives, the title gets the current song appended and a status text is built from the server's
 * listener counts and bitrate. With null or the shared empty StreamInfo, it shows just the item's
 * title. Either way it clears the loading state and task, resets the scroll, and opens the info
 * dialog.
 */
package com.mivorio.dev128364.app179053;

final class Radio6734StreamInfoCallback implements MetadataListener {
	final Radio6734 radio;
	final AudioItem item;
	
	Radio6734StreamInfoCallback(final Radio6734 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}
	
	@Override
	public final void onStreamInfo(final StreamInfo info) {
		// Remove loading dialog
		radio.removeDialog(Radio6734.DIALOG_GETTING_TRACK_INFO);

		// Hide current time loading indicator
		radio.trackInfoItem = null;

		// Show track info dialog
		if (info != null && info != StreamInfo.empty()) {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
			final String newline = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0) {
				// Example: item title "Radio" with song "Tune" becomes "Radio", a blank line, then
				// "Tune"; an empty song title leaves "Radio".
				radio.trackInfoTitle = item.getTitle() + newline + newline + info.getSongTitle();
			} else {
				radio.trackInfoTitle = item.getTitle();
			}
			// Any non-zero status counts as online. The text is five lines: status, current and
			// unique listeners, peak, max, and bitrate.
			radio.trackInfoShoutcast = (info.getStatus() != 0 ? radio.getString(R.string.metadata_status_online) :
				radio.getString(R.string.metadata_status_offline)) + newline +
					radio.getString(
							R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners()) + newline +
					radio.getString(
							R.string.metadata_peak_listeners, info.getPeakListeners()) + newline +
					radio.getString(
							R.string.metadata_max_listeners, info.getMaxListeners()) + newline +
					radio.getString(R.string.metadata_bitrate, info.getBitrate());
		} else {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
			radio.trackInfoShoutcast = "";
		}
		radio.trackInfoDescription = item.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		// The task is cleared just before the dialog is shown, so the dialog opens with no lookup
		// recorded as running.
		radio.trackInfoTask = null;
		radio.showDialog(Radio6734.DIALOG_TRACK_INFO);
	}
}
