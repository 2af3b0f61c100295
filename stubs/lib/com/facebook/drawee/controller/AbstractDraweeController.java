// Stand-in for Fresco 1.13.0's AbstractDraweeController: the image address, the tap-to-retry
// switch and the listener of one load, read by SimpleDraweeView.setController.
package com.facebook.drawee.controller;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Concrete here, unlike Fresco's abstract class.
 */
public class AbstractDraweeController implements DraweeController {

    public final Uri uri;
    public final boolean tapToRetry;
    public final BaseControllerListener<ImageInfo> listener;

    public AbstractDraweeController(Uri uri, boolean tapToRetry, BaseControllerListener<ImageInfo> listener) {
        this.uri = uri;
        this.tapToRetry = tapToRetry;
        this.listener = listener;
    }
}
