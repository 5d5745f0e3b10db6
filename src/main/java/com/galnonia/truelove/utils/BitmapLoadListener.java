/*
 * Single-method callback that receives a Bitmap once loading finishes.
 */
package com.galnonia.truelove.utils;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
