/*
 * When its dialog is cancelled, cancels the running track-info task with interruption allowed,
 * then clears the task and pending item and removes dialog 3.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737

final class Radio6737TrackInfoLoadCancel
    implements android.content.DialogInterface.OnCancelListener
{

    final Radio6737 radio;

    Radio6737TrackInfoLoadCancel(Radio6737 radio1)
    {
        radio = radio1;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // With no task nothing happens, including dialog removal.
        if (radio.trackInfoTask != null)
        {
            radio.trackInfoTask.cancel(true);
            radio.trackInfoTask = null;
            radio.pendingTrackInfoItem = null;
            radio.removeDialog(3);
        }
    }
}
