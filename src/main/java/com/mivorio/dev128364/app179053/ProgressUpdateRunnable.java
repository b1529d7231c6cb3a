/*
 * Shows the playback position once and schedules the next refresh a second later while audio
 * plays, so the loop stops by itself when playback ends.
 */
package com.mivorio.dev128364.app179053;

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
				int position = this.activity.audioService.getPosition();
				// A position of -1 is shown as "0:00"; the seek bar still receives -1.
				if (position != -1)
				{
					this.activity.seekBar.setProgress(position);
					this.activity.setCurrentTimeText(FormatUtils.formatTime(position));
				}
				else
				{
					this.activity.seekBar.setProgress(position);
					this.activity.setCurrentTimeText("0:00");
				}
				if (this.activity.audioService.isPlaying())
				{
					// Reposts progressInfoTimer after 1000 ms on the seek bar; without a seek bar
					// the time text view carries the repost instead.
					this.activity.seekBar.postDelayed(this.activity.progressInfoTimer, 1000);
				}

			}
			else
			{
				// Same steps without a seek bar: only the time text is updated.
				int position = this.activity.audioService.getPosition();
				if (position != -1)
				{
					this.activity.setCurrentTimeText(FormatUtils.formatTime(position));
				}
				else
				{
					this.activity.setCurrentTimeText("0:00");
				}
				if (this.activity.audioService.isPlaying())
				{
					this.activity.timeCurrentText.postDelayed(this.activity.progressInfoTimer, 1000);
		        }
		      }
		    }
		  }

		  final Radio43336 activity;
}
