/*
 * Opens the track dialog for an item without any looked-up data: clears the wait dialog and lookup
 * state, fills title and description from the item, blanks the rest and resets the scroll offset.
 */
package com.mivorio.dev128364.app179053;

final class ShowTrackInfoRunnable
  implements Runnable
{
  ShowTrackInfoRunnable(Radio43336 pRadio43336, AudioItem pItem)
  {
    activity = pRadio43336;
    item = pItem;
  }

  public final void run()
  {
    activity.removeDialog(Radio43336.DIALOG_WAIT);
    activity.pendingTrackInfoItem = null;
    activity.trackInfoTask = null;
    activity.trackInfoTitle = this.item.getTitle();
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = this.item.getDescription();
    activity.trackInfoScrollY = 0;
    activity.showingTrackInfo = true;
    activity.showDialog(Radio43336.DIALOG_TRACK);
  }

  final Radio43336 activity;
  private final AudioItem item;
}
