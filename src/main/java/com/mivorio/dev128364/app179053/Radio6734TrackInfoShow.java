/*
 * Opens Radio6734's track-info dialog using only the item's own title and description. It first
 * removes the getting-track-info dialog and clears the pending item and task. It then blanks the
 * artist, album, year and Shoutcast text and resets the scroll to the top.
 */
package com.mivorio.dev128364.app179053;

final class Radio6734TrackInfoShow implements Runnable {
	final Radio6734 radio;
	final AudioItem item;
	
	Radio6734TrackInfoShow(final Radio6734 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run() {
		// Remove loading dialog
		radio.removeDialog(Radio6734.DIALOG_GETTING_TRACK_INFO);

		// Hide current time loading indicator
		radio.trackInfoItem = null;
		radio.trackInfoTask = null;

		// Show track info dialog
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(Radio6734.DIALOG_TRACK_INFO);
	}
}
