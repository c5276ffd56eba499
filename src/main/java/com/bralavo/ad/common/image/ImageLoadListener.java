/*
 * Callbacks of ImageLoader.load, both delivered on the main thread with the requested url, so one
 * listener can serve several loads.
 */
package com.bralavo.ad.common.image;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onSuccessLoad(Bitmap bitmap, String url);

    void onFailedLoad(String error, String url);
}
