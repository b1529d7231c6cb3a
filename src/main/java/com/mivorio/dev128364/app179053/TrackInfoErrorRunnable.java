/*
 * Removes the waiting dialog and shows a long toast saying track info could not be fetched.
 */
package com.mivorio.dev128364.app179053;

import android.widget.Toast;

final class TrackInfoErrorRunnable
  implements Runnable
{
  TrackInfoErrorRunnable(Radio43336 pRadio43336)
  {
    activity = pRadio43336;
  }

  public final void run()
  {
    activity.removeDialog(Radio43336.DIALOG_WAIT);
    Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }

  final Radio43336 activity;
}
