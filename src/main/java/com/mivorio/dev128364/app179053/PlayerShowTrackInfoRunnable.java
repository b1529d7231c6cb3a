/*
 * Opens Radio6736's track-info dialog 2 using only the item's own title and description. It
 * removes dialog 3 and clears the pending item and task. It also blanks the artist, album, year
 * and Shoutcast text and resets the scroll to the top.
 */
package com.mivorio.dev128364.app179053;

final class PlayerShowTrackInfoRunnable implements Runnable {
	final Radio6736 radio;
	final AudioItem item;
	
	PlayerShowTrackInfoRunnable(final Radio6736 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run() {
		// Remove loading dialog
		radio.removeDialog(3);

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
		radio.showDialog(2);
	}
}
