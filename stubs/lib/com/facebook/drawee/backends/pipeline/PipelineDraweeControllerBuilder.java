// Stand-in for Fresco 1.13.0's PipelineDraweeControllerBuilder: collects what a
// SimpleDraweeView needs to load one image through Glide.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

public class PipelineDraweeControllerBuilder {

    private Uri uri;
    private boolean tapToRetry;
    private BaseControllerListener<ImageInfo> listener;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /** After a failed load, a tap on the view loads the image again. */
    public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean enabled) {
        this.tapToRetry = enabled;
        return this;
    }

    /** Fresco reuses the old controller; a Glide load needs nothing from it. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener<ImageInfo> listener) {
        this.listener = listener;
        return this;
    }

    public AbstractDraweeController build() {
        return new AbstractDraweeController(uri, tapToRetry, listener);
    }
}
