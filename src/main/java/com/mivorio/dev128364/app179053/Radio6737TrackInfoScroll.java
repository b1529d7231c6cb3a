/*
 * Scrolls the given ScrollView to the vertical offset in radio.trackInfoScrollY, which the
 * track-info paths reset to 0 before showing dialog 2.
 */
package com.mivorio.dev128364.app179053;

import android.widget.ScrollView;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737

final class Radio6737TrackInfoScroll
    implements Runnable
{

    final ScrollView scrollView;
    final Radio6737 radio;

    Radio6737TrackInfoScroll(Radio6737 radio1, ScrollView scrollview)
    {
        radio = radio1;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
