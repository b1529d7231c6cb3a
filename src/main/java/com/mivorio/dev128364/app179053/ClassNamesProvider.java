/*
 * Contract for supplying an array of class names for a given Context.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;

public interface ClassNamesProvider {
    String[] getClassNamesArray(Context context);
}
