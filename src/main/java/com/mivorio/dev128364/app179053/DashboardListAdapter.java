/*
 * List adapter for a fixed dashboard whose row count, titles and subtitles come from two string
 * array resources. Each row keeps its views in a DashboardRowHolder stored as the row tag.
 * Thumbnails come from a ThumbnailLoader cache keyed by position, and on a miss a load is queued
 * and the loader's worker thread is started or restarted. release and attachContext forward to
 * that loader, so its lifetime and resources follow the owner.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DashboardListAdapter extends BaseAdapter {

    protected final LayoutInflater inflater;

    private final boolean showSubtitle;

    protected int rowLayoutId = 0;
    protected int thumbnailId = 0;
    protected int titleId = 0;

    protected int subtitleId = 0;

    private Bitmap placeholder = null;

    private String[] titles;
    private String[] subtitles;
    private ThumbnailLoader imageLoader = null;

    private TypedArray typedArray;

    private int accentColor;

    private final Context context;

    /**
     * If the resources object is null, the arrays and the image loader stay unset and only the
     * fallback accent color is assigned.
     */
    public DashboardListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rowLayoutId = R.layout.mivorio_dashboard_list_row;
        thumbnailId = R.id.dashboard_thumbnail;
        titleId = R.id.dashboard_title;
        subtitleId = R.id.dashboard_subtitle;

        showSubtitle = true;


        Resources res = context.getResources();

        if (res != null) {
            titles = res.getStringArray(R.array.activity_000_titles);
            subtitles = res.getStringArray(R.array.activity_000_subtitles);

            imageLoader = new ThumbnailLoader(new ThumbnailCache(context), context);

            try {
                // A missing color resource falls back to the same fixed opaque color used when
                // there are no resources.
                accentColor = res.getColor(R.color.secondary_color);
            } catch (Resources.NotFoundException ignored) {
                accentColor = 0xFF0084C1;
            }
        } else {
            accentColor = 0xFF0084C1;
        }

    }

    /**
     * Releases the image loader; the typed array is recycled only if one was set.
     */
    public final void release() {
        if (typedArray != null) {
            typedArray.recycle();
        }

        if (imageLoader != null) {
            imageLoader.release();
        }
    }

    /**
     * Hands the new context's resources to the loader; a null context, loader or resources object
     * leaves it unchanged.
     */
    public final void attachContext(Context newContext) {
        if (newContext != null && imageLoader != null) {
            final Resources res = newContext.getResources();
            if (res != null) {
                imageLoader.setResources(res);
            }
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Ids are plain positions, which stay stable because the rows are fixed by resources.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row view is inflated only when the list offers none to reuse, and its holder saves
        // later findViewById lookups.
        if (view == null) {
            view = inflater.inflate(rowLayoutId, parent, false);

            if (view != null) {
                final DashboardRowHolder holder = new DashboardRowHolder();
                holder.title = (TextView) view.findViewById(titleId);
                holder.subtitle = (TextView) view.findViewById(subtitleId);
                holder.thumbnail = (ImageView) view.findViewById(thumbnailId);


                view.setTag(holder);
            }
        }

        if (view != null) {
            final DashboardRowHolder holder = (DashboardRowHolder) view.getTag();

            if (holder != null) {
                if (holder.thumbnail != null) {
                    ImageRequest r = new ImageRequest(holder.thumbnail, position);
                    // Tags the image with its position while its picture may still be loading; the
                    // tag is cleared once a cached drawable is shown.
                    holder.thumbnail.setTag(position);

                    ThumbnailLoader loader = imageLoader;
                    Drawable d = null;
                    if (loader.cache.contains(position)) {
                        d = loader.cache.get(position);
                    }
                    if (d == null) {
                        // Not cached yet: queue a background load and make sure the worker thread runs
                        QueuedLoad load = new QueuedLoad();
                        load.position = position;
                        load.request = r;
                        loader.queue.add(load);
                        // A Java thread can be started only once, so a finished worker is replaced
                        // by a new Thread on the same worker runnable; a running worker is left to
                        // take the new entry.
                        if (loader.workerThread.getState() == Thread.State.NEW) {
                            loader.workerThread.start();
                        } else if (loader.workerThread.getState() == Thread.State.TERMINATED) {
                            loader.workerThread = new Thread(loader.worker);
                            loader.workerThread.start();
                        }
                    }

                    if (d != null) {
                        holder.thumbnail.setImageDrawable(d);
                        holder.thumbnail.setTag(null);
                    } else {
                        // Clears any picture left from a reused row until the thumbnail arrives.
                        holder.thumbnail.setImageBitmap(null);
                    }
                }

                if (holder.subtitle != null) {
                    // subtitles needs at least as many entries as titles, since getCount counts
                    // titles alone.
                    final String s = subtitles[position];
                    holder.subtitle.setText(s);
                    // An empty subtitle is set to GONE rather than left as a blank line.
                    if (showSubtitle && !s.equals("")) {
                        holder.subtitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.subtitle.setVisibility(View.GONE);
                    }
                }

                if (holder.title != null) {
                    holder.title.setText(titles[position]);
                }
            }
        }

        return view;
    }
}
