/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a long toast; no track-info
 * fields or task references change here.
 */
package com.mivorio.dev128364.app179053;

import android.widget.Toast;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737

final class Radio6737TrackInfoError
    implements Runnable
{

    final Radio6737 radio;

    Radio6737TrackInfoError(Radio6737 radio1)
    {
        radio = radio1;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
