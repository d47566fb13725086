package com.zallebex.android.application.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds the ImageViews of the carousel.
 */
public class ViewFactory {

    /**
     * An ImageView filling its page, with the picture at url loaded by the ImageLoader.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
