/*
 * Loads images through one shared instance. Each load starts its own worker thread, which checks
 * an in-memory LRU cache by url and otherwise downloads, decodes and caches the image. It then
 * posts exactly one success or failure callback to the main looper. The cache is bounded by total
 * bitmap bytes, not by the number of images.
 */
package com.bralavo.ad.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images on a worker thread, keeps them in memory and answers on the main thread.
 */
public class ImageLoader {
    /**
     * Created lazily under the class lock in getInstance; the context argument is not stored.
     */
    private static ImageLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The limit is 8 * 1024 * 1024 = 8388608 bytes, and sizeOf counts each bitmap's bytes. For
     * example, a 1000 x 1000 ARGB_8888 bitmap takes 4,000,000 bytes, so two fit.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * A cache hit still goes through a thread and a post, so the listener is always called later
     * on the main thread, never inside load. Two loads of the same uncached url both download it.
     */
    public void load(final String url, final ImageLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = cache.get(url);
                String error = null;
                if (bitmap == null) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            connection.disconnect();
                        }
                        // decodeStream returns null for data it cannot decode; this becomes a
                        // failure and nothing is cached.
                        if (bitmap == null) {
                            error = "not an image: " + url;
                        } else {
                            cache.put(url, bitmap);
                        }
                    } catch (Exception e) {
                        error = e.toString();
                    }
                }
                // Copied into final locals because the posted Runnable can only capture
                // effectively final variables.
                final Bitmap result = bitmap;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccessLoad(result, url);
                        } else {
                            listener.onFailedLoad(failure, url);
                        }
                    }
                });
            }
        }, "bralavo-image").start();
    }
}
