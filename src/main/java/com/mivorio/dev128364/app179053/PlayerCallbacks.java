/*
 * Runs a given task over and over on a Handler, every 500 ms by default, through a self-reposting
 * PeriodicTick; start and stop switch the repetition on and off.
 */
package com.mivorio.dev128364.app179053;

import android.os.Handler;

public final class PlayerCallbacks {

    Runnable task;
    Runnable tick;
    private boolean running;

    int intervalMs = 500;

    Handler handler;

    public PlayerCallbacks(Runnable tick) {
        if (tick != null) {
            this.task = tick;
            this.tick = new PeriodicTick(this);
        }
        // The Handler binds to the constructing thread's looper, so construction must happen on a
        // thread that has one.
        this.handler = new Handler();
    }

    public final void start() {
        // The running flag keeps repeated start calls from queuing a second tick chain.
        if (!running) {
            handler.postDelayed(tick, intervalMs);
            running = true;
        }
    }

    public final void stop() {
        handler.removeCallbacks(tick);
        running = false;
    }
}
