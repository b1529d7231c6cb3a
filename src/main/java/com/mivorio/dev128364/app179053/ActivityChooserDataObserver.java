package com.mivorio.dev128364.app179053;

import android.database.DataSetObserver;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            ActivityChooserView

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
        chooserView.b.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated()
    {
        super.onInvalidated();
        chooserView.b.notifyDataSetInvalidated();
    }
}
