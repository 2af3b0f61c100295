// Stand-in for Fresco 1.13.0's com.facebook.drawee.backends.pipeline.Fresco: Fresco cannot start
// under Robolectric, so SimpleDraweeView hands image loading to Glide 4.9.0.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    private static ImagePipelineConfig config;

    /** Keeps the config; Glide itself needs no start-up. */
    public static void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
        config = imagePipelineConfig;
    }

    /** The config given to initialize, or null before it. */
    public static ImagePipelineConfig getConfig() {
        return config;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        // Unlike Fresco, this needs no initialize call first.
        return new PipelineDraweeControllerBuilder();
    }
}
