/*
 * Holds the views of one dashboard row so getView need not look them up again.
 */
package com.mivorio.dev128364.app179053;

import android.widget.ImageView;
import android.widget.TextView;

final class DashboardRowHolder {
    TextView title = null;
    TextView subtitle = null;
    ImageView thumbnail = null;
    int position = 0;
}
