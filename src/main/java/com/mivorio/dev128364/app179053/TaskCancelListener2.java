package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class TaskCancelListener2
  implements DialogInterface.OnCancelListener
{
  TaskCancelListener2(Radio43336 pRadio40100)
  {
    activity = pRadio40100;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    if (activity.trackInfoTask != null)
    {
      activity.trackInfoTask.cancel(true);
      activity.trackInfoTask = null;
      activity.pendingTrackInfoItem = null;
      activity.removeDialog(3);
    }
  }

  final Radio43336 activity;
}
