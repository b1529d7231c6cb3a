/*
 * Receives the lookup result for one audio item and fills the activity's track info fields,
 * blanking artist, album and year when no info came back, then opens the track dialog.
 */
package com.mivorio.dev128364.app179053;

final class Radio43336TrackInfoCallback
  implements TrackInfoListener
{
  Radio43336TrackInfoCallback(Radio43336 pRadio43336, AudioItem pItem)
  {
    activity = pRadio43336;
    item = pItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    activity.removeDialog(Radio43336.DIALOG_WAIT);
    activity.pendingTrackInfoItem = null;
    activity.trackInfoTitle = this.item.getTitle();
    if (trackInfo != null)
    {
      activity.trackInfoArtist = trackInfo.getArtist();
      activity.trackInfoAlbum = trackInfo.getAlbum();
      activity.trackInfoYear = trackInfo.getYear();
    }
    else
    {
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoYear = "";
    }
    // Shoutcast text is always blanked here; title and description come from the item, not the
    // lookup.
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.getDescription();
    activity.trackInfoScrollY = 0;
    activity.showingTrackInfo = true;
    // With the task cleared, Radio43336TrackInfoLoadCancel no longer acts for this lookup.
    activity.trackInfoTask = null;
    activity.showDialog(Radio43336.DIALOG_TRACK);
  }

  final Radio43336 activity;
  private final AudioItem item;
}
