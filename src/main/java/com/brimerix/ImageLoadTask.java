package com.brimerix;

import android.widget.ImageView;

/**
 * A thumbnail that ImageLoader decodes for a view
 */
public class ImageLoadTask {

    final ImageView view;
    final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }
}
