// Stand-in for Fresco 1.13.0's GenericDraweeHierarchy: the focus point of a SimpleDraweeView's
// image. With one set, the image fills the view and is cropped around that point.
package com.facebook.drawee.generic;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class GenericDraweeHierarchy {

    private final ImageView view;
    private PointF focusPoint;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    /** x and y from 0 to 1 of the image: (0, 0) keeps its top-left corner in view. */
    public void setActualImageFocusPoint(PointF focusPoint) {
        this.focusPoint = focusPoint;
        // This crops at once, whatever the scale type. In Fresco the point counts only with scale
        // type FOCUS_CROP.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        applyFocusPoint();
    }

    /** Scales the image to cover the view and moves the focus point as near the centre as the image allows. */
    public void applyFocusPoint() {
        Drawable drawable = view.getDrawable();
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (focusPoint == null || drawable == null || width <= 0 || height <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.max((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(offset(width, drawable.getIntrinsicWidth() * scale, focusPoint.x),
                offset(height, drawable.getIntrinsicHeight() * scale, focusPoint.y));
        view.setImageMatrix(matrix);
    }

    private static float offset(int viewSize, float imageSize, float focus) {
        return Math.max(viewSize - imageSize, Math.min(0, viewSize / 2f - focus * imageSize));
    }
}
