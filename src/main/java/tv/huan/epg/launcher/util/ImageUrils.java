/*
 * Builds the card pictures for the image loader. A processor rounds each loaded bitmap and appends
 * its faded reflection. A displayer shows the result and writes it once to a reflection disk cache
 * under the plain picture URL. The processor runs before the displayer, so what lands in the cache
 * is already rounded and reflected.
 */
package tv.huan.epg.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.cache.disc.impl.ReflectionDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.IOException;

import tv.huan.epg.launcher.adapter.TestAdapter;

/**
 * Picture helpers for the cards: reflection, rounded corners, and the image loader's processor and
 * displayer that use them.
 */
public class ImageUrils {

	/**
	 * The picture with its reflection (the bottom percentage of it, flipped and fading out) below
	 * it, reflectionGap pixels apart. Null input gives null.
	 */
	public static Bitmap createReflectionImageWithOrigin(Bitmap originalImage, int reflectionGap, float percentage) {
		return TestAdapter.createReflectionImageWithOrigin(originalImage, reflectionGap, percentage, false);
	}

	/** A copy of the picture with its corners rounded by roundPx, transparent outside them. */
	private static Bitmap toRoundCorner(Bitmap bitmap, int roundPx) {
		// ARGB_8888 keeps an alpha channel, so the pixels outside the rounded rectangle stay
		// transparent; the input bitmap is only read through the shader and never changed.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx,
				paint);
		return output;
	}

	/**
	 * Image loader processor: rounds the loaded picture by roundPx and adds its reflection (a fifth
	 * of its height) below it.
	 */
	public static BitmapProcessor getReflectionProcessor(final int roundPx) {
		return new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				Bitmap rounded = toRoundCorner(bitmap, roundPx);
				Bitmap result = createReflectionImageWithOrigin(rounded, 0, 0.2f);
				// Only result is passed on, so the intermediate rounded copy is recycled here;
				// result therefore must not share its pixels, and the loaded bitmap itself is not
				// recycled here.
				rounded.recycle();
				return result;
			}
		};
	}

	/**
	 * Image loader displayer: shows the (already reflected) picture as it is and, the first time,
	 * keeps it in cache under the picture's URL. The URL is the loader's key for the view without
	 * its "_<width>x<height>" ending.
	 */
	public static BitmapDisplayer getCacheDisplayer(final ReflectionDiskCache cache) {
		return new BitmapDisplayer() {
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
				// The picture is shown before the key is checked, so a missing key, or one without
				// an underscore, only skips caching.
				imageAware.setImageBitmap(bitmap);
				String key = ImageLoader.getInstance().getLoadingUriForView(imageAware);
				if (key == null || key.lastIndexOf('_') < 0) {
					return;
				}
				// The last underscore splits off the size, so a key ending in a.png_300x200 leaves
				// a URL ending in a.png.
				String url = key.substring(0, key.lastIndexOf('_'));
				// The picture is saved only when no file exists yet for the URL; a failed save is
				// printed, and the picture already shown stays.
				if (!cache.get(url).exists()) {
					try {
						cache.save(url, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}
}
