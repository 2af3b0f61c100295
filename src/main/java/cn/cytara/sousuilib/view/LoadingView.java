/*
 * Shows either a progress bar while a page loads or a retry text after it fails, never both at
 * once. showLoading switches the pair. setVisibility(VISIBLE) and a tap on the retry text switch
 * back to progress, and setLoadingVisible switches to retry. A retry tap also calls
 * WifiListener.Refresh, if a listener was set, so the page can load again.
 */
package cn.cytara.sousuilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.listener.WifiListener;

/**
 * 页面内的加载视图：加载中显示进度，失败后显示重试，点击重试回调 WifiListener.Refresh。
 */
public class LoadingView extends RelativeLayout implements View.OnClickListener {

    private ProgressBar pbLoading;
    private TextView tvLoadingRetry;
    /**
     * Optional; without it a retry tap only brings the progress bar back.
     */
    private WifiListener wifiListener;

    public void setWifiListener(WifiListener wifiListener) {
        this.wifiListener = wifiListener;
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_loading, this);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        tvLoadingRetry = (TextView) findViewById(R.id.tvLoadingRetry);
        tvLoadingRetry.setOnClickListener(this);
    }

    /**
     * Each time the view is shown again it starts in the loading state, not in an old retry state.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            showLoading(true);
        }
    }

    /**
     * 加载失败：隐藏进度，显示重试
     */
    public void setLoadingVisible() {
        showLoading(false);
    }

    /**
     * 进度的宽高，单位为像素（调用方传入屏幕宽度的一部分）
     */
    public void setLoadingSize(int size) {
        // These are the params the layout gave the progress bar, and both sides get the same size:
        // for a fifth of a 1080 px wide screen that is 1080 / 5 = 216 px square.
        ViewGroup.LayoutParams params = pbLoading.getLayoutParams();
        params.width = size;
        params.height = size;
        pbLoading.setLayoutParams(params);
    }

    private void showLoading(boolean loading) {
        // The two views always get opposite states, so exactly one of them takes space.
        pbLoading.setVisibility(loading ? VISIBLE : GONE);
        tvLoadingRetry.setVisibility(loading ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The retry text is hidden before the callback, so it cannot be tapped again until
        // setLoadingVisible reports another failure.
        showLoading(true);
        if (wifiListener != null) {
            wifiListener.Refresh();
        }
    }
}
