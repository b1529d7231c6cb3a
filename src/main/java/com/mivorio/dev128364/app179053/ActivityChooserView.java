package com.mivorio.dev128364.app179053;

import android.widget.BaseAdapter;

/**
 * The chooser view whose list ActivityChooserDataObserver refreshes (a copy of ABS's ActivityChooserView).
 */
final class ActivityChooserView
{

    /**
     * The adapter the data observer refreshes.
     */
    BaseAdapter adapter;
}
