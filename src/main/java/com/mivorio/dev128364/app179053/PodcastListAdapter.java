/*
 * Turns a Playlist into list rows. Each row shows the title, the duration plus description, a
 * marker for the playlist's current track in its player state, a relative date and a status text
 * from the cache source. Rows are inflated from the layout id given at construction and reused
 * through a ViewHolder kept in the view's tag, and any view missing from the layout is skipped.
 * Either setter redraws the list, and with no playlist the list has zero rows.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

public final class PodcastListAdapter
	extends BaseAdapter {

	/**
	 * The cache source may be null. Rows then show an empty status.
	 */
	public PodcastListAdapter(Context context, Playlist p_playlist, AdapterListener p_cacheManager, int p_LayoutResId) {
		this.inflater = LayoutInflater.from(context);
		this.playlist = p_playlist;
		this.cacheManager = p_cacheManager;
		this.layoutResId = p_LayoutResId;
	}

	public final void setPlaylist(Playlist p_playlist) {
		this.playlist = p_playlist;
		this.notifyDataSetChanged();
	}

	public final void setCacheSource(AdapterListener p_cacheManager) {
		this.cacheManager = p_cacheManager;
		this.notifyDataSetChanged();
	}

	public final int getCount() {
		return this.playlist != null ? this.playlist.size() : 0;
	}

	public final Object getItem(int p_position) {
		return this.playlist != null ? this.playlist.getItem(p_position) : null;
	}

	public final long getItemId(int p_position) {
		// A row's id is its position in the playlist.
		return p_position;
	}

	public final int getItemViewType(int p_position) {
		return 0;
	}

	public final View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		ViewHolder holder;
		// Only a freshly inflated row gets a holder. A recycled row brings its holder back through
		// getTag.
		if (p_convertView == null) {
			p_convertView = this.inflater.inflate(layoutResId, p_parent, false);
			if (p_convertView != null) {
				holder = new ViewHolder();
				holder.title = (TextView) p_convertView.findViewById(R.id.title);
				holder.description = (TextView) p_convertView.findViewById(R.id.description);
				holder.playMarker = (ImageView) p_convertView.findViewById(R.id.play_marker);
				holder.status = (TextView) p_convertView.findViewById(R.id.status);
				holder.date = (TextView) p_convertView.findViewById(R.id.date);
				p_convertView.setTag(holder);
			} else {
				// If inflation yields null, the null holder makes the method return that view
				// unfilled.
				holder = null;
			}
		} else {
			holder = (ViewHolder) p_convertView.getTag();
		}
		if (this.playlist == null || holder == null) {
			return p_convertView;
		}
		AudioItem item = this.playlist.getItem(p_position);
		if (item != null) {
			if (holder.title != null) {
				holder.title.setText(item.getTitle());
			}
			if (holder.description != null) {
				String sDuration = "";
				String sDescription = "";
				if (item.getDuration() > 0) {
					sDuration = FormatUtils.formatDuration(item.getDuration());
				}
				if (item.getDescription() != null) {
					if (this.htmlDescriptions) {
						sDescription = Html.fromHtml(item.getDescription()).toString();
					} else {
						sDescription = item.getDescription();
					}
				}
				// The capacity covers both parts plus the three characters of " - ".
				StringBuilder text = new StringBuilder(sDuration.length() + sDescription.length() + 3);
				text.append(sDuration);
				// The separator appears only when both parts exist. Duration "1:02:03" with
				// description "Intro" gives "1:02:03 - Intro", and a missing duration gives just
				// "Intro".
				if (sDescription.length() > 0) {
					if (sDuration.length() > 0) {
						text.append(" - ");
					}
					text.append(sDescription);
				}
				holder.description.setText(text);
			}
			if (holder.playMarker != null) {
				// For the current track, Stopped shows the current-track indicator and Paused
				// shows the paused one. Every other state shows the playing indicator.
				if (this.playlist.isCurrentIndex(p_position)) {
					if (this.playlist.getState() == PlayerState.Stopped) {
						holder.playMarker.setImageResource(R.drawable.indicator_current_track);
					} else if (this.playlist.getState() == PlayerState.Paused) {
						holder.playMarker.setImageResource(R.drawable.indicator_paused);
					} else {
						holder.playMarker.setImageResource(R.drawable.indicator_playing);
					}
					holder.playMarker.setVisibility(View.VISIBLE);
				} else {
					holder.playMarker.setVisibility(View.INVISIBLE);
				}
			}
			if (holder.date != null) {
				holder.date.setText(item.getDate());
			}
			// The raw date set above is replaced by a span relative to now, at minute resolution
			// with abbreviated units. An unparsable date keeps the raw text.
			if (holder.date != null && item.getDate() != null && item.getDate().length() > 0) {
				Date date = DateParser.parse(item.getDate());
				Date nowDate = new Date();
				if (date != null) {
					CharSequence text = DateUtils.getRelativeTimeSpanString(date.getTime(), nowDate.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
					holder.date.setText(text.toString());
				} else {
					holder.date.setText(item.getDate());
				}
			}
			if (holder.status != null && this.cacheManager != null) {
				CacheState state = this.cacheManager.getState(item.getId());
				if (state == CacheState.PAUSED) {
					Context context = holder.status.getContext();
					// The position is divided by 1000 before the percentage, while the duration is
					// passed as is. For example, 90000 with duration 180 gives formatPercent(90,
					// 180).
					int position = this.cacheManager.getSavedPosition(item.getId());
					if (position > 0) {
						int duration = item.getDuration();
						if (duration > 0) {
							holder.status.setText(context.getString(
									R.string.paused_at_x_with_percent,
									FormatUtils.formatTime(position),
									FormatUtils.formatPercent(position / 1000, duration)
									));
						} else {
							holder.status.setText(context.getString(
									R.string.paused_at_x,
									FormatUtils.formatTime(position)
									));
						}
					} else {
						// A paused item with no saved position shows its state label instead.
						holder.status.setText(state.getLabel(context));
					}
				} else if (state == CacheState.STOPPED) {
					Context context = holder.status.getContext();
					int position = this.cacheManager.getSavedPosition(item.getId());
					if (position > 0) {
						int duration = item.getDuration();
						if (duration > 0) {
							holder.status.setText(context.getString(
									R.string.paused_at_x_with_percent,
									FormatUtils.formatTime(position),
									FormatUtils.formatPercent(position / 1000, duration)
									));
						} else {
							holder.status.setText(context.getString(
									R.string.paused_at_x,
									FormatUtils.formatTime(position)
									));
						}
					} else {
						// Unlike PAUSED, a STOPPED item with no saved position shows no text.
						holder.status.setText("");
					}
				} else if (state == CacheState.READY || state == CacheState.ERROR || state == CacheState.CANCELLED) {
					holder.status.setText("");
				} else {
					holder.status.setText(state.getLabel(holder.status.getContext()));
				}
			} else if (holder.status != null) {
				// With no cache source the status is blanked, so a recycled row does not keep
				// another item's text.
				holder.status.setText("");
			}
		} else {
			if (holder.title != null) {
				// A null item gets an error title naming its position, for example "Error: item 4
				// is null".
				holder.title.setText((new StringBuilder()).append("Error: item ").append(p_position).append(" is null").toString());
			}
			if (holder.description != null) {
				holder.description.setText("");
			}
		}
		return p_convertView;
	}

	/**
	 * The single type matches getItemViewType returning 0 for every row.
	 */
	public final int getViewTypeCount() {
		return 1;
	}

	public final boolean hasStableIds() {
		return true;
	}

	private Playlist playlist;
	private LayoutInflater inflater;
	private AdapterListener cacheManager;
	private final int layoutResId;
	private boolean htmlDescriptions;
}
