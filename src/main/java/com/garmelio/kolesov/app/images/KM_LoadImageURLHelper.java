package com.garmelio.kolesov.app.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL into an ImageView: the download runs off the main thread and the
 * bitmap is set on the main thread. A missing or unreachable URL leaves the view as it was.
 */
public class KM_LoadImageURLHelper {

	public static void LoadImageFromURL(final ImageView imageView, final String url) {
		if (url == null || url.isEmpty()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					Log.w("KM", "Image not loaded: " + url + " " + e);
					return;
				}
				if (bitmap != null) {
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}
}
