/*
 * Saves the parcelled AudioCacheMap with writeTo into app-private storage. MODE_PRIVATE replaces
 * any earlier file of that name. The result broadcast echoes FILENAME so the requester can match
 * it. The service then stops itself for that start request.
 */
package com.mivorio.dev128364.app179053;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Writes the audio cache given in AUDIO_CACHE to the app's private file FILENAME, then broadcasts SAVED (or ERROR). */
public class AudioCacheSaver extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
        final AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev128364.app179053.extra.AUDIO_CACHE");
        String result = "SAVED";
        // Without a file name or a cache, nothing is written and ERROR is broadcast.
        if (filename == null || filename.length() == 0 || map == null) {
            result = "ERROR";
        } else {
            try {
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
                try {
                    map.writeTo(out);
                } finally {
                    // Closing in finally flushes the buffered bytes, and an IOException from that
                    // flush is caught below as well.
                    out.close();
                }
            } catch (IOException e) {
                // A write that stops part way can leave a truncated file, which AudioCacheLoader
                // then reports as ERROR.
                result = "ERROR";
            }
        }
        Intent broadcast = new Intent("com.mivorio.dev128364.app179053.AudioCacheSaver.broadcast." + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev128364.app179053.extra.FILENAME", filename);
        sendBroadcast(broadcast);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
