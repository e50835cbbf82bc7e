// Replacement of youth banner 1.x's ImageLoader (not served in 1.x): the app's way to put one image
// (url or resource) into the banner's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
