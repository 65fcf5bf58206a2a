/*
 * Image-loader target that puts each loaded image into the wrapped view's background instead of
 * its image content, leaving the foreground drawable untouched. The Drawable path and the Bitmap
 * path both end in setBackgroundDrawable, and a bitmap is wrapped in a BitmapDrawable first.
 */
package tv.huan.epg.launcher.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 针对背景图片设置
 */
public class ImageViewAwareBackgound extends ImageViewAware {

	public ImageViewAwareBackgound(ImageView imageView) {
		super(imageView);
	}

	public ImageViewAwareBackgound(ImageView imageView, boolean checkActualViewSize) {
		super(imageView, checkActualViewSize);
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void setImageDrawableInto(Drawable drawable, View view) {
		
		view.setBackgroundDrawable(drawable);
	}

	@Override
	@SuppressLint("NewApi")
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	
}
