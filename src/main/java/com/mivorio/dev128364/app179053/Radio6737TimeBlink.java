package com.mivorio.dev128364.app179053;

import android.view.View;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737

final class Radio6737TimeBlink
    implements Runnable
{

    final Radio6737 radio;

    Radio6737TimeBlink(Radio6737 radio1)
    {
        radio = radio1;
    }

    @Override
    public final void run()
    {
        if (radio.currentTimeView != null)
        {
            // toggles the time view between visible and invisible
            if (radio.showTimeOnBlink)
                radio.currentTimeView.setVisibility(View.VISIBLE);
            else
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            // Flipped after use, so the flag always holds the state the next run applies.
            radio.showTimeOnBlink = !radio.showTimeOnBlink;
        }
    }
}
