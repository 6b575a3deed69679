// Stand-in for Glide, which Maven Central does not serve in a form that compiles here:
// Glide.with(activity).load(url).into(imageView) reads and decodes the picture at the URL off the
// main thread and sets it on the view on the main thread. A null or unreadable URL leaves the view as it is.
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Glide {
    private String url;

    public static Glide with(Activity activity) {
        return new Glide();
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public void into(final ImageView view) {
        if (url == null)
            return;
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null)
                    new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
            } catch (Exception unreadable) {
                // the view keeps what it shows
            }
        }).start();
    }
}
