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

    public RotatedBitmap()
    {
        rotation = 0;
        setBitmap(null);
    }

    final void recalculateBounds()
    {
        Matrix matrix = new Matrix();
        int i = width / 2;
        int j = height / 2;
        matrix.preTranslate(-i, -j);
        matrix.postRotate(rotation);
        matrix.postTranslate(i, i);
        RectF rectf = new RectF(0.0F, 0.0F, width, height);
        matrix.mapRect(rectf);
        rotatedWidth = (int)rectf.width();
        rotatedHeight = (int)rectf.height();
    }

    public final void setBitmap(Bitmap bitmap1)
    {
        bitmap = bitmap1;
        if (bitmap != null)
        {
            width = bitmap1.getWidth();
            height = bitmap1.getHeight();
            recalculateBounds();
        }
    }
}
