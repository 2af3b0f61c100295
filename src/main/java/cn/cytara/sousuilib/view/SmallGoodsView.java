/*
 * Composite list-item view that inflates a fixed layout into itself and exposes the image, title,
 * count and VIP child views through getters, so callers fill in their content directly. The child
 * references are looked up once at construction, right after inflation.
 */
package cn.cytara.sousuilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.sousuilib.R;

import com.facebook.drawee.view.SimpleDraweeView;

/*
 *  小商品
 */
public class SmallGoodsView extends RelativeLayout {

	private SimpleDraweeView ivPic;
	private TextView tvTitle;
	private TextView tvGold;
	private TextView tvBrowse;
	private TextView tvDown;
	private TextView tvCollect;
	private TextView tvVip;


	public TextView getTvVip() {
		return tvVip;
	}

	/**
	 * Only replaces the stored reference; the view inside the layout is left unchanged.
	 */
	public void setTvVip(TextView tvVip) {
		this.tvVip = tvVip;
	}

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

	public SmallGoodsView(Context context) {
		this(context, null);
	}

	public SmallGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as root adds the layout's children straight into this
		// RelativeLayout.
		LayoutInflater.from(getContext()).inflate(R.layout.smallgoodsview,
				this);
		// Must follow the inflate, because the ids are looked up among the children it adds.
		initViews();
	}

	private void initViews() {
		ivPic = (SimpleDraweeView) findViewById(R.id.ivPic);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvGold = (TextView) findViewById(R.id.tvGold);
		tvBrowse = (TextView) findViewById(R.id.tvBrowse);
		tvDown = (TextView) findViewById(R.id.tvDown);
		tvCollect = (TextView) findViewById(R.id.tvCollect);
		tvVip = (TextView) findViewById(R.id.tvVip);
	}

	public void setSingleLine() {
		// Limits the title to one line.
		tvTitle.setSingleLine();
	}
}
