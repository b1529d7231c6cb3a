package com.mivorio.dev128364.app179053;

import android.content.Context;

/** ThemeHelper under the name the website screens use. */
public class CacheHelper<T> extends ThemeHelper {

	public boolean a(Context c, String kind) { return isListed(c, kind); }
}
