/*
 * Image-loader target that draws each loaded image as the wrapped view's background rather than
 * its image content. A bitmap is wrapped in a BitmapDrawable before being set.
 */
package tv.huan.epg.launcher.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageViewAwareR extends ImageViewAware
{

    View viewRoot = null;

    public ImageViewAwareR(ImageView imageView)
    {
        super(imageView);
    }

    public ImageViewAwareR(ImageView imageView, boolean checkActualViewSize)
    {
        super(imageView, checkActualViewSize);
    }

    public void setViewRoot(View view)
    {
        viewRoot = view;
    }

    @Override
    @SuppressLint("NewApi")
    protected void setImageDrawableInto(Drawable drawable, View view)
    {
        // The view argument is the view the loader wrapped, so the image goes to the ImageView's
        // background and not to viewRoot.
        view.setBackgroundDrawable(drawable);
    }

    @Override
    @SuppressLint("NewApi")
    protected void setImageBitmapInto(Bitmap bitmap, View view)
    {
        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

}
