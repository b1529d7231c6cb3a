package com.mivorio.dev128364.app179053;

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
        boolean flag = false;
        if (radio.currentTimeView != null)
        {
            // toggles the time view between visible and invisible
            if (radio.extraFlag)
                radio.currentTimeView.setVisibility(0);
            else
                radio.currentTimeView.setVisibility(4);
            Radio6737 radio1 = radio;
            boolean flag1 = flag;
            if (!radio1.extraFlag)
                flag1 = true;
            radio1.extraFlag = flag1;
        }
    }
}
