package com.tordavex.jeddamed.image_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.tordavex.jeddamed.controls.ServerCall;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches pictures by URL on worker threads, scales them to the size asked for and sets them on
 * the view back on the UI thread. Scaled pictures are kept in memory for the process's life.
 */
public class ImageLoader {

    private static final ExecutorService loaders = Executors.newFixedThreadPool(3);
    private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * asBackground sets the picture as the view's background, otherwise as its image. A picture
     * that can't be loaded leaves the view as it is.
     */
    public void DisplayImage(final String url, final ImageView imageView, final int width, final int height, final boolean asBackground) {
        final String key = url + "@" + width + "x" + height;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            show(imageView, cached, asBackground);
            return;
        }
        loaders.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, width, height);
                if (bitmap == null)
                    return;
                cache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(imageView, bitmap, asBackground);
                    }
                });
            }
        });
    }

    private static Bitmap load(String url, int width, int height) {
        try {
            byte[] data = ServerCall.getBytes(url);
            if (data == null)
                return null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Decodes at the largest power-of-two reduction that still covers the asked size.
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null || width <= 0 || height <= 0)
                return bitmap;
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void show(ImageView imageView, Bitmap bitmap, boolean asBackground) {
        if (asBackground)
            imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
        else
            imageView.setImageBitmap(bitmap);
    }
}
