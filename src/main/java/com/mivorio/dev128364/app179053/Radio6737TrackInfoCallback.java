/*
 * Receives looked-up track details for one item, removes dialog 3, clears the pending item and
 * task, fills the activity's track-info fields and opens dialog 2.
 */
package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737, TrackInfo, AudioItem

final class Radio6737TrackInfoCallback
    implements TrackInfoListener
{

    final AudioItem item;
    final Radio6737 radio;

    Radio6737TrackInfoCallback(Radio6737 radio1, AudioItem audioitem)
    {
        radio = radio1;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        radio.removeDialog(3);
        radio.pendingTrackInfoItem = null;
        radio.trackInfoTitle = item.getTitle();
        // A null result leaves artist, album and year empty; the shoutcast text is always blank on
        // this path, and scrolling restarts at the top.
        if (trackinfo != null)
        {
            radio.trackInfoArtist = trackinfo.getArtist();
            radio.trackInfoAlbum = trackinfo.getAlbum();
            radio.trackInfoYear = trackinfo.getYear();
        } else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.trackInfoTask = null;
        radio.showDialog(2);
    }
}
