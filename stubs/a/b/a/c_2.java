package a.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the image loader the SDK is built with (not that library): c_2.a(context).a(url)
 * .a(imageView) downloads the image on a background thread and sets it on the main thread.
 */
public final class c_2 {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String url;

    public static c_2 a(Context context) {
        return new c_2();
    }

    public c_2 a(String url) {
        this.url = url;
        return this;
    }

    public void a(final ImageView imageView) {
        final String source = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(source).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
