/*
 * Clears showingTrackInfo when the track info dialog is cancelled rather than closed by a button.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class Radio43336TrackInfoCancel
  implements DialogInterface.OnCancelListener
{
  Radio43336TrackInfoCancel(Radio43336 pRadio43336)
  {
    activity = pRadio43336;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    activity.showingTrackInfo = false;
  }

  final Radio43336 activity;
}
