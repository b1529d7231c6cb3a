/*
 * Clears showingTrackInfo when any button of the track info dialog is clicked, since paramInt is
 * ignored.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class Radio43336TrackInfoClose
  implements DialogInterface.OnClickListener
{
  Radio43336TrackInfoClose(Radio43336 pRadio43336)
  {
    activity = pRadio43336;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    activity.showingTrackInfo = false;
  }

  final Radio43336 activity;
}
