// Stand-in for Banner 1.4's com.youth.banner.loader.ImageLoader: the caller's code that shows one
// banner item in a page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
