/*
 * Dialog that shows a QR image in a Fresco SimpleDraweeView, with a close icon and a "see" text.
 * setImageUrl loads the image from a URL string, and setCloseVisible shows or hides the close
 * icon. Clicking "see" starts WebBrowseActivity with a fixed page under the "url" extra, and the
 * dialog stays open. Clicking close dismisses the dialog.
 */
package cn.cytara.sousuilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.activity.WebBrowseActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;

public class FollowDialog extends Dialog implements View.OnClickListener {
    private SimpleDraweeView ivQrcode;
    private TextView tvSee;
    private ImageView ivClose;
    private String url;
    private Context context;
    private View view;

    /**
     * Empty input, as judged by StringUtils.isEmpty, is ignored, and the previous image and url
     * stay. Otherwise the string is parsed to a Uri and handed to the drawee to load.
     */
    public void setImageUrl(String url){
       if (!StringUtils.isEmpty(url)){
           this.url=url;
           Uri imageUri = Uri.parse(url);
           ivQrcode.setImageURI(imageUri);
       }
    }

    public FollowDialog(Context context) {
        this(context,R.style.loadingDialog);
    }

    public FollowDialog(Context context, int theme) {
        super(context,theme);
        this.context =context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_follow, null);
        this.setContentView(view);
        ivQrcode = (SimpleDraweeView) view.findViewById(R.id.ivQrcode);
        tvSee = (TextView) view.findViewById(R.id.tvSee);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        tvSee.setOnClickListener(this);
        // Outside-touch cancel is requested here, and then setCancelable(false) turns off
        // cancelling as a whole, so taps outside or Back do not close the dialog.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(false);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setCloseVisible(int v){
        ivClose.setVisibility(v);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose){
            this.dismiss();
        }else if (v.getId() == R.id.tvSee){
            // The activity is started from the dialog's context. If that context is not an
            // Activity, the platform requires FLAG_ACTIVITY_NEW_TASK, which is not added here.
            Intent intent = new Intent(context, WebBrowseActivity.class);
            intent.putExtra("url","http://m.app.example/pages/mp/bindingstep");
            context.startActivity(intent);
        }
    }
}
