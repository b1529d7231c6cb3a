/*
 * On a click of any button in its dialog, whatever index is passed, clears radio.showingTrackInfo,
 * the same reset the cancel listener makes.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737

final class Radio6737TrackInfoClose
    implements android.content.DialogInterface.OnClickListener
{

    final Radio6737 radio;

    Radio6737TrackInfoClose(Radio6737 radio1)
    {
        radio = radio1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        radio.showingTrackInfo = false;
    }
}
