// Stand-in for Fresco 1.13.0's ImagePipelineConfig: the bitmap format that SimpleDraweeView asks
// Glide to decode to.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

public class ImagePipelineConfig {

    private final Bitmap.Config bitmapsConfig;

    private ImagePipelineConfig(Bitmap.Config bitmapsConfig) {
        this.bitmapsConfig = bitmapsConfig;
    }

    public Bitmap.Config getBitmapsConfig() {
        return bitmapsConfig;
    }

    public static Builder newBuilder(Context context) {
        // The context is unused here, while Fresco's builder keeps it.
        return new Builder();
    }

    public static class Builder {

        private Bitmap.Config bitmapsConfig = Bitmap.Config.ARGB_8888;

        /** Glide always decodes images down to the size they are shown at. */
        public Builder setDownsampleEnabled(boolean enabled) {
            return this;
        }

        public Builder setBitmapsConfig(Bitmap.Config config) {
            this.bitmapsConfig = config;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(bitmapsConfig);
        }
    }
}
