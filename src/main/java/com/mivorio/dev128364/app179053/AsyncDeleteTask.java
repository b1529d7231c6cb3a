/*
 * Deletes each given path on a background thread, then calls the listener's onDeleteComplete on
 * the main thread once every path has been tried.
 */
package com.mivorio.dev128364.app179053;

import android.os.AsyncTask;

import java.io.File;

/** Deletes files off the main thread, then tells its listener. */
final class AsyncDeleteTask extends AsyncTask<String, Void, Void> {
    private final DeleteCompleteListener listener;

    AsyncDeleteTask(DeleteCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Void doInBackground(String... paths) {
        for (String path : paths) {
            // File.delete returns false for a missing file or a failed delete, and the loop goes
            // on to the next path either way.
            new File(path).delete();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        listener.onDeleteComplete();
    }
}
