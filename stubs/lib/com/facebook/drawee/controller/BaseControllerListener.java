// Stand-in for Fresco 1.13.0's BaseControllerListener: told on the main thread when an image
// has loaded (with its size) or has failed.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Fresco's has more callbacks.
 */
public class BaseControllerListener<INFO> {

    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    public void onFailure(String id, Throwable throwable) {
    }
}
