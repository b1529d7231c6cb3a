/*
 * Resets the controller's host and then reloads it, in that order.
 */
package com.mivorio.dev128364.app179053;

final class RefreshRunnable
  implements Runnable
{
  RefreshRunnable(FeedController pParent)
  {
    parent = pParent;
  }

  public final void run()
  {
    parent.host.reset();
    parent.host.reload();
  }

  final FeedController parent;
}
