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
    activity.removeDialog(3);
    Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
  }

  final Radio43336 activity;
}
