/*
 * Shows or hides the current time text once per run, giving a blink when posted repeatedly.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class ToggleVisibilityRunnable
  implements Runnable
{
  ToggleVisibilityRunnable(Radio43336 pRadio43336)
  {
    activity = pRadio43336;
  }

  public final void run()
  {
    if (activity.timeCurrentText != null)
    {
      // flips the time text on each run
      if (activity.showTimeOnBlink)
        activity.timeCurrentText.setVisibility(View.VISIBLE);
      else
        activity.timeCurrentText.setVisibility(View.INVISIBLE);
      // The flag names the state for the next run: after showing it turns false, so the next run
      // hides. A null view leaves it unchanged.
      activity.showTimeOnBlink = (!activity.showTimeOnBlink);
    }
  }

  final Radio43336 activity;
}
