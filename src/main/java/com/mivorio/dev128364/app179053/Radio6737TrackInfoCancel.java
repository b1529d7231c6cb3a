/*
 * When its dialog is cancelled, clears radio.showingTrackInfo, the flag that the track-info paths
 * set just before showing dialog 2.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737

final class Radio6737TrackInfoCancel
    implements android.content.DialogInterface.OnCancelListener
{

    final Radio6737 radio;

    Radio6737TrackInfoCancel(Radio6737 radio1)
    {
        radio = radio1;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        radio.showingTrackInfo = false;
    }
}
