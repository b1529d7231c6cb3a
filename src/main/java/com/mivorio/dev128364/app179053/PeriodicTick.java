/*
 * Runnable that runs the owner's task and reposts itself on the owner's handler after intervalMs,
 * repeating until removed or until task is null.
 */
package com.mivorio.dev128364.app179053;

final class PeriodicTick implements Runnable {
    final PlayerCallbacks owner;

    PeriodicTick(PlayerCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.task != null) {
            owner.task.run();
            owner.handler.postDelayed(owner.tick, owner.intervalMs);
        }
    }
}
