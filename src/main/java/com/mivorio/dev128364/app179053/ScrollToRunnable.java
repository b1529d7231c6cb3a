/*
 * Scrolls the given view vertically to the activity's saved track info offset, which the track
 * info callbacks reset to 0.
 */
package com.mivorio.dev128364.app179053;

import android.widget.ScrollView;

final class ScrollToRunnable
  implements Runnable
{
  ScrollToRunnable(Radio43336 pRadio43336, ScrollView pScrollView)
  {
    activity = pRadio43336;
    scrollView = pScrollView;
  }

  public final void run()
  {
    scrollView.scrollTo(0, activity.trackInfoScrollY);
  }

  final Radio43336 activity;
  private final ScrollView scrollView;
}
