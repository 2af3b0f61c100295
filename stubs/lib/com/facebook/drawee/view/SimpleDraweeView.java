// Stand-in for Fresco 1.13.0's SimpleDraweeView (Fresco cannot start under Robolectric): an
// ImageView that loads its images through Glide 4.9.0. The drawable set before a load (android:src
// or setImageResource) shows while loading and when the load fails.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Routes setController and setImageURI to one Glide request, and only controller loads tell their
 * listener, each result posted to the main thread.
 */
public class SimpleDraweeView extends ImageView {

    private static int lastId;

    private final GenericDraweeHierarchy hierarchy;
    private DraweeController controller;
    private Drawable placeholder;
    private boolean retryOnTap;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hierarchy = new GenericDraweeHierarchy(this);
        placeholder = getDrawable();
        // Like Fresco, the image fills the view unless the layout gives a scale type.
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        // The cast means a null controller throws here, and so does any controller not built by
        // PipelineDraweeControllerBuilder, unlike Fresco, which accepts any DraweeController and
        // also null.
        load(((AbstractDraweeController) controller).uri, (AbstractDraweeController) controller);
    }

    @Override
    public void setImageURI(Uri uri) {
        // In this stub, getController returns null after this, unlike Fresco, which builds a
        // controller for the URI and sets it.
        controller = null;
        load(uri, null);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        placeholder = getDrawable();
        if (hierarchy != null) {
            hierarchy.applyFocusPoint();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // null while the ImageView constructor sets android:src
        if (hierarchy != null) {
            hierarchy.applyFocusPoint();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hierarchy.applyFocusPoint();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (retryOnTap) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setController(controller);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void load(Uri uri, final AbstractDraweeController loading) {
        retryOnTap = false;
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (Fresco.getConfig() != null && Fresco.getConfig().getBitmapsConfig() == Bitmap.Config.RGB_565) {
            options = options.format(DecodeFormat.PREFER_RGB_565);
        }
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(uri).apply(options);
        if (loading != null) {
            // Full size, so the listener learns the image's own size, as Fresco reports it.
            final String id = String.valueOf(++lastId);
            request = request.apply(RequestOptions.overrideOf(Target.SIZE_ORIGINAL)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    retryOnTap = loading.tapToRetry && loading == controller;
                    report(loading, id, null, e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    report(loading, id, new ImageInfo(resource.getIntrinsicWidth(), resource.getIntrinsicHeight()), null);
                    return false;
                }
            });
        }
        request.into(this);
    }

    /** Posted, because Glide allows no new load from inside its callbacks, and listeners start one on failure. */
    private static void report(final AbstractDraweeController loaded, final String id, final ImageInfo info, final Throwable error) {
        if (loaded.listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    // Animatable is always null here, unlike Fresco, which passes one for animated
                    // images.
                    loaded.listener.onFinalImageSet(id, info, null);
                } else {
                    loaded.listener.onFailure(id, error);
                }
            }
        });
    }
}
