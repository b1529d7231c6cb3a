/*
 * Opens dialog 2 for one item with no looked-up details: it removes dialog 3, clears the pending
 * item and task, takes title and description from the item and blanks artist, album, year and
 * shoutcast text.
 */
package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737, AudioItem

final class Radio6737TrackInfoShow
    implements Runnable
{

    final AudioItem item;
    final Radio6737 radio;

    Radio6737TrackInfoShow(Radio6737 radio1, AudioItem audioitem)
    {
        radio = radio1;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(3);
        radio.pendingTrackInfoItem = null;
        radio.trackInfoTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        // The flag is set before showDialog, and the cancel and close listeners clear it.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
