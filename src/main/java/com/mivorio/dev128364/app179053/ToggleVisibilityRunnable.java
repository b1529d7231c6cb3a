package com.mivorio.dev128364.app179053;

final class ToggleVisibilityRunnable
  implements Runnable
{
  ToggleVisibilityRunnable(Radio43336 pRadio40100)
  {
    activity = pRadio40100;
  }

  public final void run()
  {
    if (activity.timeCurrentText != null)
    {
      // 0 = VISIBLE, 4 = INVISIBLE; flips the time text on each run
      if (activity.unusedFlag)
        activity.timeCurrentText.setVisibility(0);
      else
        activity.timeCurrentText.setVisibility(4);
      activity.unusedFlag = (!activity.unusedFlag);
    }
  }

  final Radio43336 activity;
}
