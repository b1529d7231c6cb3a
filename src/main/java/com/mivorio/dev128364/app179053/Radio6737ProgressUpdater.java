/*
 * Shows the audio service's playback position in the seek bar and time text, and reposts
 * radio.positionUpdater every second while playing so the display keeps ticking.
 */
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
        // Without a service nothing updates or reposts; without a seek bar only the time text is
        // set and currentTimeView schedules the next tick.
        if (radio.audioService != null)
            if (radio.seekBar != null)
            {
                int position = radio.audioService.getPosition();
                // A position of -1 shows 0:00 instead of a formatted time.
                if (position != -1)
                {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(FormatUtils.formatTime(position));
                } else
                {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                }
                // Once playback stops or pauses the chain ends, and a new post is needed to resume
                // updates.
                if (radio.audioService.isPlaying())
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
            } else
            {
                int position = radio.audioService.getPosition();
                if (position != -1)
                    radio.setTimeText(FormatUtils.formatTime(position));
                else
                    radio.setTimeText("0:00");
                if (radio.audioService.isPlaying())
                    radio.currentTimeView.postDelayed(radio.positionUpdater, 1000L);
            }
    }
}
