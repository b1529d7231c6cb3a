package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737, AudioService

final class Radio6737ProgressUpdater
    implements Runnable
{

    final Radio6737 radio;

    Radio6737ProgressUpdater(Radio6737 radio1)
    {
        radio = radio1;
    }

    @Override
    public final void run()
    {
        if (radio.audioService != null)
            if (radio.seekBar != null)
            {
                int i = radio.audioService.getPosition();
                if (i != -1)
                {
                    radio.seekBar.setProgress(i);
                    radio.setTimeText(FormatUtils.formatTime(i));
                } else
                {
                    radio.seekBar.setProgress(i);
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying())
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
            } else
            {
                Radio6737 radio1 = radio;
                int j = radio.audioService.getPosition();
                if (j != -1)
                    radio.setTimeText(FormatUtils.formatTime(j));
                else
                    radio.setTimeText("0:00");
                if (radio.audioService.isPlaying())
                    radio.currentTimeView.postDelayed(radio.positionUpdater, 1000L);
            }
    }
}
