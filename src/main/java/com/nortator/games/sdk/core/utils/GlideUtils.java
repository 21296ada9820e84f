/*
 * Loads images from a URL or a local file path into ImageViews or callbacks. load checks an 8 MB
 * in-memory LRU cache first and delivers a hit synchronously on the calling thread. On a miss the
 * image is decoded on a three-thread pool, cached, and then delivered on the main thread. A failed
 * decode is logged and no callback runs, so a placeholder set beforehand stays visible.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：后台线程读取网络或本地图片，主线程显示，内存缓存复用
 */
public class GlideUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The limit is in bytes because sizeOf returns each bitmap's byte count; e.g. a 400x400
     * ARGB_8888 bitmap takes 640,000 bytes, so about 13 of them fit before the least recently used
     * are evicted.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public interface OnImageSizeListener {
        void onImageSize(Bitmap bitmap, int width, int height);
    }

    private interface OnBitmapListener {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * 加载资源图片，动画图片自动播放
     */
    public static void loadImageView(Context context, int resId, ImageView imageView) {
        // A resource id of 0 sets nothing; an animated drawable does not play until start is
        // called on it.
        if (imageView == null || resId == 0) {
            return;
        }
        imageView.setImageResource(resId);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public static void loadImageView(Context context, String url, int placeholderResId, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        loadImageView(context, url, imageView);
    }

    public static void loadImageView(Context context, final String url, final ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // 列表复用时只显示最后一次请求的图片
        imageView.setTag(url);
        load(url, new OnBitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // The view's tag is read when the result arrives, not when it was requested; a
                // cache hit is delivered synchronously, so it always matches.
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    public static void loadImageView(Context context, String url, final OnImageSizeListener listener) {
        if (listener == null || TextUtils.isEmpty(url)) {
            return;
        }
        load(url, new OnBitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // Width and height come from the decoded bitmap, which is full size because no
                // sampling options are passed to BitmapFactory.
                listener.onImageSize(bitmap, bitmap.getWidth(), bitmap.getHeight());
            }
        });
    }

    private static void load(final String url, final OnBitmapListener listener) {
        // The cache key is the raw url or path string, so the same image reached through two
        // different strings is decoded twice.
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            listener.onBitmap(cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                if (bitmap == null) {
                    PlatformLog.e("GlideUtils 图片加载失败: " + url);
                    return;
                }
                // The bitmap is cached on the worker thread before posting, so a second request
                // for the same url made while this one is still downloading misses the cache and
                // decodes again.
                CACHE.put(url, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        // A string without :// is treated as a local file path; anything else is fetched with 10 s
        // connect and read timeouts, and a failure in either branch gives null.
        if (!url.contains("://")) {
            return BitmapFactory.decodeFile(url);
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

