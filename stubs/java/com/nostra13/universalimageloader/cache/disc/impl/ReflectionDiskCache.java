/*
 * Stands in for ReflectionDiskCache of the modified Universal Image Loader the launcher was written
 * against, which no registry serves. Written on Universal Image Loader 1.9.5's own UnlimitedDiskCache:
 * it keeps the rounded, reflected card pictures (made by the launcher's ImageUrils) as files in the
 * "reflection" folder under the given cache folder, one per picture URL, so that
 * DiskCacheUtils.findInCache(url, cache) finds a picture once it has been shown.
 */
package com.nostra13.universalimageloader.cache.disc.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ReflectionDiskCache extends UnlimitedDiskCache {
	private final int roundPx;

	/** roundPx: the corner radius the pictures kept here are rounded with. */
	public ReflectionDiskCache(File cacheDir, int roundPx) {
		super(new File(cacheDir, "reflection"));
		this.roundPx = roundPx;
	}

	public int getRoundPx() {
		return roundPx;
	}

	/** As BaseDiskCache.save (PNG), but the bitmap is not recycled: it is still on screen. */
	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		File imageFile = getFile(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
		OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
		boolean saved = false;
		try {
			saved = bitmap.compress(compressFormat, compressQuality, os);
		} finally {
			IoUtils.closeSilently(os);
		}
		saved = saved && tmpFile.renameTo(imageFile);
		if (!saved) {
			tmpFile.delete();
		}
		return saved;
	}
}
