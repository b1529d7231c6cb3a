/*
 * Relays change and invalidation events from an observed data set to the adapter held by an
 * ActivityChooserView, so views bound to that adapter redraw or reset.
 */
package com.mivorio.dev128364.app179053;

import android.database.DataSetObserver;

final class ActivityChooserDataObserver extends DataSetObserver
{

    final ActivityChooserView chooserView;

    ActivityChooserDataObserver(ActivityChooserView activitychooserview)
    {
        chooserView = activitychooserview;
    }

    @Override
    public final void onChanged()
    {
        super.onChanged();
        // chooserView.adapter is read at each event, so it must be non-null whenever this observer
        // fires.
        chooserView.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated()
    {
        super.onInvalidated();
        chooserView.adapter.notifyDataSetInvalidated();
    }
}
