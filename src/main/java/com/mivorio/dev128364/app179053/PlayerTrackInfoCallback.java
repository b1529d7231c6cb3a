/*
 * Takes a track-info lookup result for Radio6736, fills the shared track-info fields from the item
 * and the result, and opens dialog 2.
 */
package com.mivorio.dev128364.app179053;

final class PlayerTrackInfoCallback implements TrackInfoListener {
	final Radio6736 radio;
	final AudioItem item;
	
	PlayerTrackInfoCallback(final Radio6736 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo info) {
		// Remove loading dialog
		radio.removeDialog(3);

		// Hide current time loading indicator
		radio.trackInfoItem = null;

		// Show track info dialog
		radio.trackInfoTitle = item.getTitle();
		// A null result still opens the dialog with blank artist, album and year, so the title and
		// description always show.
		if (info != null) {
			radio.trackInfoArtist = info.getArtist();
			radio.trackInfoAlbum = info.getAlbum();
			radio.trackInfoYear = info.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		// The scroll is reset to 0 so the new dialog opens at the top.
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.trackInfoTask = null;
		radio.showDialog(2);
	}
}
