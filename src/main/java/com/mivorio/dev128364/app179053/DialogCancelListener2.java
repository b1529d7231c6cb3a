package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class DialogCancelListener2
  implements DialogInterface.OnCancelListener
{
  DialogCancelListener2(Radio43336 pRadio40100)
  {
    activity = pRadio40100;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    activity.showingTrackInfo = false;
  }

  final Radio43336 activity;
}
