/*
 * Loads PNG art from the classpath and either sets it as a view's background or scales it into an
 * ImageView. Decoded bitmaps are shared through a static cache keyed by resource path.
 */
package com.lorvatix.mobile.keypad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lorvatix.mobile.log.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

public class ImageLoader2 {

	/**
	 * Keys are weak, so an entry can be dropped once nothing else holds its path string; the next
	 * request then decodes the resource again.
	 */
	private static WeakHashMap<String, Bitmap> cache = new WeakHashMap<String, Bitmap>();


	public static void setBackgroundImage(String name, View view) {
		Bitmap bitmap = getCachedBitmap(name);
		if (bitmap == null) {
			try {
				bitmap = loadBitmap(name);
				cacheBitmap(name, bitmap);
			} catch (IOException e) {
				// On a read failure the error is logged and the view stays as it was.
				MLog.traceError("IOException: " + e.getLocalizedMessage());

				return;
			}
		}

		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	public static void setScaledImage(String name, ImageView view, int targetWidth, int targetHeight) {
		Bitmap bitmap = getCachedBitmap(name);
		if (bitmap == null) {
			try {
				bitmap = loadBitmap(name);
				cacheBitmap(name, bitmap);
			} catch (IOException e) {
				MLog.traceError("IOException: " + e.getLocalizedMessage());

				return;
			}
		}

		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		float width = (float) bitmap.getWidth();
		float height = (float) bitmap.getHeight();

		float ratioWidth = targetWidth / width;
		float ratioHeight = targetHeight / height;
		// The smaller ratio keeps the aspect inside the target, and 0.6 shrinks it further; a
		// 100x50 icon aimed at 129x131 gets min(1.29, 2.62) * 0.6 = 0.774, so 77x38.
		float ratio = ratioWidth > ratioHeight ? ratioHeight : ratioWidth;

		ratio *= 0.6F;

		width *= ratio;
		height *= ratio;

		// The scaled copy is not cached, so each call creates a new bitmap.
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
		view.setImageBitmap(bitmap);
	}

	private static Bitmap loadBitmap(String url) throws IOException {
		InputStream in = ImageLoader2.class.getResourceAsStream(url);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();

		return bitmap;
	}

	private static void cacheBitmap(String url, Bitmap bitmap) {
		if (getCachedBitmap(url) == null) {
			cache.put(url, bitmap);
		}
	}

	private static Bitmap getCachedBitmap(String url) {
		return cache.get(url);
	}
}
