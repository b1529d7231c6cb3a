/*
 * Turns stream metadata for one item into the activity's track-info text and opens dialog 2.
 * Without metadata only the item title is shown; otherwise the song title goes below the item
 * title and a status block lists online state, listener counts and bitrate.
 */
package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737, StreamInfo, AudioItem

final class StreamInfoListener
    implements MetadataListener
{

    final AudioItem item;
    final Radio6737 radio;

    StreamInfoListener(Radio6737 radio1, AudioItem audioitem)
    {
        radio = radio1;
        item = audioitem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streaminfo)
    {
        radio.removeDialog(3);
        radio.pendingTrackInfoItem = null;
        // A null result or the StreamInfo.empty() instance, compared by reference, counts as no
        // metadata.
        if (streaminfo == null || streaminfo == StreamInfo.empty())
        {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        } else
        {
            String s = System.getProperty("line.separator");
            // For item title X and song title Y the result is X, two line separators, then Y; an
            // empty song title leaves just X.
            if (streaminfo.getSongTitle().length() > 0)
                radio.trackInfoTitle = (new StringBuilder(String.valueOf(item.getTitle()))).append(s).append(s).append(streaminfo.getSongTitle()).toString();
            else
                radio.trackInfoTitle = item.getTitle();
            StringBuilder stringbuilder = new StringBuilder();
            String s1;
            // Any status other than 0 reads as online.
            if (streaminfo.getStatus() != 0)
                s1 = radio.getString(R.string.metadata_status_online);
            else
                s1 = radio.getString(R.string.metadata_status_offline);
            // Lines joined by the platform separator: status, current and unique listeners, peak,
            // maximum, then bitrate, each formatted from a string resource.
            radio.trackInfoShoutcast = stringbuilder.append(s1).append(s).append(radio.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getUniqueListeners())
            })).append(s).append(radio.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(streaminfo.getPeakListeners())
            })).append(s).append(radio.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(streaminfo.getMaxListeners())
            })).append(s).append(radio.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(streaminfo.getBitrate())
            })).toString();
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.trackInfoTask = null;
        radio.showDialog(2);
    }
}
