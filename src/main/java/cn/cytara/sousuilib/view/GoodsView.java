package cn.cytara.sousuilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.sousuilib.R;

import com.facebook.drawee.view.SimpleDraweeView;

/*
 *  商品（比 SmallGoodsView 大的卡片）
 */
public class GoodsView extends RelativeLayout {

    private SimpleDraweeView ivPic;
    private TextView tvTitle;
    private TextView tvGold;
    private TextView tvBrowse;
    private TextView tvDown;
    private TextView tvCollect;
    private TextView tvVip;

    // 图片
    public SimpleDraweeView getIvPic() {
        return ivPic;
    }

    // 标题
    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvGold() {
        return tvGold;
    }

    public TextView getTvBrowse() {
        return tvBrowse;
    }

    public TextView getTvDown() {
        return tvDown;
    }

    public TextView getTvCollect() {
        return tvCollect;
    }

    public TextView getTvVip() {
        return tvVip;
    }

    public GoodsView(Context context) {
        this(context, null);
    }

    public GoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_goods, this);
        ivPic = (SimpleDraweeView) findViewById(R.id.ivPic);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvGold = (TextView) findViewById(R.id.tvGold);
        tvBrowse = (TextView) findViewById(R.id.tvBrowse);
        tvDown = (TextView) findViewById(R.id.tvDown);
        tvCollect = (TextView) findViewById(R.id.tvCollect);
        tvVip = (TextView) findViewById(R.id.tvVip);
    }

    public void setSingleLine() {
        tvTitle.setSingleLine();
    }
}
