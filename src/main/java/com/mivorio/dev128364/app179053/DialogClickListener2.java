package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class DialogClickListener2
  implements DialogInterface.OnClickListener
{
  DialogClickListener2(Radio43336 pRadio40100)
  {
    activity = pRadio40100;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    activity.showingTrackInfo = false;
  }

  final Radio43336 activity;
}
