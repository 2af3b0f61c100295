// Stand-in for Fresco 1.13.0's ImageInfo: the size of a loaded image.
package com.facebook.imagepipeline.image;

/**
 * An interface in Fresco.
 */
public class ImageInfo {

    private final int width;
    private final int height;

    public ImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
