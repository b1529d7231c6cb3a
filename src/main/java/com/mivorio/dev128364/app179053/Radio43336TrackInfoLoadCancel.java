/*
 * When the waiting dialog is cancelled, stops a running track info lookup and clears the state
 * tracking it.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class Radio43336TrackInfoLoadCancel
  implements DialogInterface.OnCancelListener
{
  Radio43336TrackInfoLoadCancel(Radio43336 pRadio43336)
  {
    activity = pRadio43336;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // Finished lookups null trackInfoTask in their callbacks, so a late cancel does nothing.
    if (activity.trackInfoTask != null)
    {
      activity.trackInfoTask.cancel(true);
      activity.trackInfoTask = null;
      activity.pendingTrackInfoItem = null;
      activity.removeDialog(Radio43336.DIALOG_WAIT);
    }
  }

  final Radio43336 activity;
}
