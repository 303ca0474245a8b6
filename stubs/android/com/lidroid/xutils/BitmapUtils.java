// Stand-in for xUtils 2's BitmapUtils (outside code no registry serves): loads an image URL on a small
// thread pool, keeps recent bitmaps in memory and shows them on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The URL each view waits for (main thread only), so a recycled list row shows only its latest image. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    /**
     * The context is ignored and bitmaps are kept only in the 8 MB memory cache, unlike xUtils 2,
     * which also keeps a disk cache under the app's cache directory.
     */
    public BitmapUtils(Context context) {
    }

    public void display(ImageView view, String url) {
        display(view, url, new BitmapDisplayConfig());
    }

    public void display(final ImageView view, final String url, final BitmapDisplayConfig config) {
        PENDING.put(view, url);
        Bitmap cached = url == null ? null : CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        show(view, config.getLoadingDrawable());
        if (url == null || url.isEmpty()) {
            show(view, config.getLoadFailedDrawable());
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // shown as failed below
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            CACHE.put(url, result);
                        }
                        if (!url.equals(PENDING.get(view))) {
                            return;
                        }
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else {
                            show(view, config.getLoadFailedDrawable());
                        }
                    }
                });
            }
        });
    }

    private static void show(ImageView view, Drawable drawable) {
        if (drawable != null) {
            view.setImageDrawable(drawable);
        }
    }
}
