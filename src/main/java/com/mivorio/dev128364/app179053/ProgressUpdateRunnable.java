package com.mivorio.dev128364.app179053;

import android.widget.SeekBar;
import android.widget.TextView;

final class ProgressUpdateRunnable
implements Runnable
{
	ProgressUpdateRunnable(Radio43336 pRadio43336)
	{
		this.activity = pRadio43336;
	}

	public final void run()
	{
		if (this.activity.audioService != null)
		{
			if (this.activity.seekBar != null)
			{
				int i = this.activity.audioService.getPosition();
				if (i != -1)
				{
					this.activity.seekBar.setProgress(i);
					this.activity.setCurrentTimeText(FormatUtils.formatTime(i));
				}
				else
				{
					this.activity.seekBar.setProgress(i);
					this.activity.setCurrentTimeText("0:00");
				}
				if (this.activity.audioService.isPlaying() == true)
				{
					SeekBar localSeekBar = this.activity.seekBar;
					Runnable progressUpdateRunnable = this.activity.progressInfoTimer;
					long l = 1000;
					localSeekBar.postDelayed(progressUpdateRunnable, l);
				}

			}
			else
			{
				int value = this.activity.audioService.getPosition();
				if (value != -1)
				{
					String seconds = FormatUtils.formatTime(value);
					this.activity.setCurrentTimeText(seconds);
				}
				else
				{
					String str1 = "0:00";
					this.activity.setCurrentTimeText(str1);
				}
				if (this.activity.audioService.isPlaying() == true)
				{
					TextView localTextView = this.activity.timeCurrentText;
					Runnable localAudioPlayer18 = this.activity.progressInfoTimer;
					long l3 = 1000;
					localTextView.postDelayed(localAudioPlayer18, l3);
		        }
		      }
		    }
		  }

		  final Radio43336 activity;
}
