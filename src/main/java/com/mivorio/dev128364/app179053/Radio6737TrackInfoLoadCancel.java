package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737

final class TaskCancelListener3
    implements android.content.DialogInterface.OnCancelListener
{

    final Radio6737 radio;

    TaskCancelListener3(Radio6737 radio1)
    {
        radio = radio1;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if (radio.trackInfoTask != null)
        {
            radio.trackInfoTask.cancel(true);
            radio.trackInfoTask = null;
            radio.pendingTrackInfoItem = null;
            radio.removeDialog(3);
        }
    }
}
