package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737, TrackInfo, AudioItem

final class TrackInfoListener2
    implements TrackInfoListener
{

    final AudioItem item;
    final Radio6737 radio;

    TrackInfoListener2(Radio6737 radio1, AudioItem audioitem)
    {
        radio = radio1;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        radio.removeDialog(3);
        Radio6737.access$4200(radio);
        radio.trackInfoTitle = item.getTitle();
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
        Radio6737.access$4600(radio);
        radio.showingTrackInfo = true;
        Radio6737.access$5000(radio);
        radio.showDialog(2);
    }
}
