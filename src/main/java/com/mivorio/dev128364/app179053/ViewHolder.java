/*
 * Holds one list row's title, description, status and date text views and its play marker image.
 */
package com.mivorio.dev128364.app179053;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	
	TextView title;
	TextView description;
	TextView status;
	ImageView playMarker;
	TextView date;
}
