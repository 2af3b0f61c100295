/*
 * Adds its own controls on top of Jzvd and keeps their visibility in step with the player's state
 * and screen mode. init finds the thumbnail, back, title, loading and share views in
 * R.layout.view_jzvd_std, and routes back and share taps to onClick. Each onStateX override first
 * lets Jzvd handle the state, then calls updateControls to show or hide the thumbnail, start
 * button and spinner and to pick the start icon. setScreenNormal and setScreenFullscreen swap the
 * back button and the fullscreen icon.
 */
package cn.jzvd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The project's standard player on the library's Jzvd (the build leaves the library's own
 * JzvdStd out): a thumbnail until playback starts, a title, a loading spinner, a back button in
 * full screen, and a share button, shown by setShare(true), that calls OnVideoListener.onShare.
 */
public class JzvdStd extends Jzvd {

    /**
     * Shown before playback, and again on error or completion, as updateControls decides.
     */
    public ImageView thumbImageView;
    private ImageView backButton;
    private TextView titleTextView;
    private ProgressBar loadingProgressBar;
    private ImageView shareButton;
    /**
     * Optional; share taps are ignored while it is null.
     */
    private OnVideoListener onVideoListener;

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShare(boolean share) {
        shareButton.setVisibility(share ? VISIBLE : GONE);
    }

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_jzvd_std;
    }

    @Override
    public void init(Context context) {
        // The views are looked up after super.init, and back and share use this object as their
        // click listener.
        super.init(context);
        thumbImageView = (ImageView) findViewById(R.id.thumb);
        backButton = (ImageView) findViewById(R.id.back);
        titleTextView = (TextView) findViewById(R.id.title);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        shareButton = (ImageView) findViewById(R.id.jz_share);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        super.setUp(jzDataSource, screen, mediaInterfaceClass);
        // The title is taken from the data source on every setUp, so reusing the player with new
        // data updates it.
        titleTextView.setText(jzDataSource.title);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every tap, so Jzvd still handles its own controls; back and
        // share are then handled here.
        super.onClick(v);
        if (v.getId() == R.id.back) {
            backPress();
        } else if (v.getId() == R.id.jz_share && onVideoListener != null) {
            onVideoListener.onShare();
        }
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // In normal mode back is hidden and the fullscreen button shows the enlarge icon.
        backButton.setVisibility(GONE);
        fullscreenButton.setImageResource(R.drawable.jz_enlarge);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        // In full screen back is shown and the fullscreen button shows the shrink icon.
        backButton.setVisibility(VISIBLE);
        fullscreenButton.setImageResource(R.drawable.jz_shrink);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        // The arguments are the visibility of the thumbnail, the start button and the spinner;
        // before playback the thumbnail and the start button show.
        updateControls(VISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        // While preparing, the thumbnail stays and the spinner takes the start button's place.
        updateControls(VISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Playing hides the thumbnail and shows the start button, which updateControls gives the
        // pause icon.
        updateControls(INVISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // Paused shows the same views as playing, but the start button gets the play icon.
        updateControls(INVISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // An error shows the thumbnail again, with the play icon on the start button.
        updateControls(VISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // After the end the thumbnail returns and the start button gets the replay icon.
        updateControls(VISIBLE, VISIBLE, INVISIBLE);
    }

    private void updateControls(int thumb, int start, int loading) {
        thumbImageView.setVisibility(thumb);
        startButton.setVisibility(start);
        loadingProgressBar.setVisibility(loading);
        // The icon follows the state as the super call of each onStateX left it: playing shows
        // pause, auto complete shows replay, and any other state shows play.
        if (state == STATE_PLAYING) {
            startButton.setImageResource(R.drawable.jz_click_pause_selector);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
        } else {
            startButton.setImageResource(R.drawable.jz_click_play_selector);
        }
    }

    /**
     * Asked by Jzvd before playing on a mobile network.
     */
    @Override
    public void showWifiDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.tips_not_wifi)
                .setPositiveButton(R.string.tips_not_wifi_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before startVideo is called; the cancel button has no
                        // listener and only closes the dialog.
                        WIFI_TIP_DIALOG_SHOWED = true;
                        startVideo();
                    }
                })
                .setNegativeButton(R.string.tips_not_wifi_cancel, null)
                .show();
    }
}
