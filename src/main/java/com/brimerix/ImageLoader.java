/*
 * Keeps decoded thumbnails in a process-wide map keyed by asset path. loadDrawable answers from
 * that map at once. On a miss it queues a decode on a single background thread and stores the
 * result. It then posts to the main thread to put the drawable on the task's view, but only if the
 * view's tag still equals the path. Callers therefore set the tag before calling and treat a null
 * return as pending.
 */
package com.brimerix;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide cache of decoded thumbnails. Assets that are not cached yet are decoded off the
 * main thread.
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * A concurrent map is used because the worker thread writes to it while the main thread reads.
     */
    private final Map<String, BitmapDrawable> cache = new ConcurrentHashMap<String, BitmapDrawable>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached drawable of an asset, or null after starting its decode. Once decoded,
     * it is shown on the task's view while the view's tag still names that asset.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        final Context context = task.view.getContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(context, assetPath);
                // A failed decode returns early and caches nothing, so a later call for the same
                // path tries again.
                if (drawable == null) {
                    return;
                }
                cache.put(assetPath, drawable);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view carries another path in its tag and is left alone;
                        // clearing the tag afterwards marks the view as filled.
                        if (assetPath.equals(task.view.getTag())) {
                            task.view.setImageDrawable(drawable);
                            task.view.setTag(null);
                        }
                    }
                });
            }
        });
        return null;
    }

    private static BitmapDrawable decode(Context context, String assetPath) {
        AssetManager assets = context.getAssets();
        try (InputStream in = assets.open(assetPath)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
