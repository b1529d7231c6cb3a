/*
 * Holds a bitmap with its size and the width and height of the box enclosing it after rotating by
 * rotation degrees.
 */
package com.mivorio.dev128364.app179053;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class RotatedBitmap
{

    Bitmap bitmap;
    int height;
    int rotatedHeight;
    int rotatedWidth;
    int rotation;
    int width;

    /**
     * setBitmap(null) leaves width, height and both rotated sizes at 0.
     */
    public RotatedBitmap()
    {
        rotation = 0;
        setBitmap(null);
    }

    final void recalculateBounds()
    {
        Matrix matrix = new Matrix();
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postRotate(rotation);
        matrix.postTranslate(halfWidth, halfWidth);
        RectF bounds = new RectF(0.0F, 0.0F, width, height);
        matrix.mapRect(bounds);
        // Sizes are truncated, so a 100x100 bitmap at rotation 45 gives 141 by 141.
        rotatedWidth = (int)bounds.width();
        rotatedHeight = (int)bounds.height();
    }

    public final void setBitmap(Bitmap newBitmap)
    {
        bitmap = newBitmap;
        // A null bitmap keeps the previous sizes; a new rotation needs recalculateBounds
        // afterwards.
        if (bitmap != null)
        {
            width = newBitmap.getWidth();
            height = newBitmap.getHeight();
            recalculateBounds();
        }
    }
}
