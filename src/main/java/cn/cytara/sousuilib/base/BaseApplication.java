/*
 * Sets up image loading, the file downloader and the screen size once when the app process starts,
 * keeping the size in static fields for other code to read.
 */
package cn.cytara.sousuilib.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.liulishuo.filedownloader.FileDownloader;

public class BaseApplication extends Application {
    /**
     * Default display size in pixels, captured once in onCreate and zero until then.
     */
    public static int width;
    public static int height;

    @Override
    public void onCreate() {
        super.onCreate();
        // RGB_565 stores two bytes per pixel instead of four, and downsampling lets decoded images
        // shrink to their target size.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext()).setDownsampleEnabled(true).setBitmapsConfig(Bitmap.Config.RGB_565).build();
        Fresco.initialize(this, config);
        FileDownloader.setupOnApplicationOnCreate(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }
}
