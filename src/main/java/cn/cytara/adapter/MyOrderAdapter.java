/*
 * Binds a list of orders to RecyclerView rows, each showing a cover, number, time, title, coupon,
 * price and buttons that depend on the order status. onCreateViewHolder inflates each row and
 * makes the adapter its click listener. onBindViewHolder fills the row and stores the position in
 * the row's tag. Row taps go to OnRecyclerViewItemClickListener with that position. The cancel and
 * status buttons call OrderListener with the position captured at bind time.
 */
package cn.cytara.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.cytara.activity.CytaraApplication;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.OrderBean;
import cn.cytara.sousuilib.listener.OnRecyclerViewItemClickListener;
import cn.cytara.sousuilib.listener.OrderListener;
import cn.cytara.sousuilib.utils.ImageUtils;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.TimeUtils;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

/**
 * 我的订单列表适配器
 */
public class MyOrderAdapter extends BaseRecyclerAdapter<MyOrderAdapter.OrderViewHolder> implements View.OnClickListener{

    /**
     * Receives taps on a whole row; when null, onClick does nothing.
     */
    private OnRecyclerViewItemClickListener onItemClickListener = null;

    private Context context;
    /**
     * Kept by reference from the caller. The item count and every bind read it directly, so
     * changes to it appear only after the adapter is notified.
     */
    private List<OrderBean> listOrders;
    /**
     * Receives cancel, pay and download taps with the row position. When null, both buttons do
     * nothing.
     */
    private OrderListener orderListener;

    public MyOrderAdapter(OnRecyclerViewItemClickListener onItemClickListener,
                          List<OrderBean> listOrders, Context context, OrderListener orderListener) {
        this.onItemClickListener = onItemClickListener;
        this.context = context;
        this.listOrders = listOrders;
        this.orderListener = orderListener;
    }

    @Override
    public OrderViewHolder getViewHolder(View view) {
        return new OrderViewHolder(view);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean hasHeader) {
        // Every new row gets this adapter as its click listener. The position it reports comes
        // from the tag set in onBindViewHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, null);
        itemView.setOnClickListener(this);
        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position, boolean isItem) {
        ViewGroup.LayoutParams params = holder.ivCover.getLayoutParams();
        // Cover width is 9/32 of CytaraApplication.width and height is 9/16 of that, in integer
        // arithmetic. A width of 1080 gives 303 by 170.
        params.width = CytaraApplication.width * 9 / 32;
        params.height = params.width * 9 / 16;
        holder.ivCover.setLayoutParams(params);
        // Reset to the placeholder before any load, so a reused row whose order has no cover URL
        // does not show the previous image.
        holder.ivCover.setImageResource(R.mipmap.ico_defalut_goods_cover);
        if (!StringUtils.isEmpty(listOrders.get(position).getCoverUrl())){
            // The URL joins the base image URL from SharedUtils, the image name ImageUtils takes
            // from the cover URL, and a fixed thumbnail query.
            Uri imageUri = Uri.parse(SharedUtils.getBaseImagesUrl(context) +
                    ImageUtils.getImgUrlName(listOrders.get(position).getCoverUrl()) +
                    "?imageMogr2/thumbnail/320x/crop/x180");
            holder.ivCover.setImageURI(imageUri);
        }
        // Number, time and title are each set only when non-empty. An empty value leaves the row's
        // current text in place.
        if (!StringUtils.isEmpty(listOrders.get(position).getNo())){
            holder.tvNo.setText(listOrders.get(position).getNo());
        }
        if (!StringUtils.isEmpty(listOrders.get(position).getCreateTime())){
            holder.tvTime.setText(listOrders.get(position).getCreateTime());
        }

        if (!StringUtils.isEmpty(listOrders.get(position).getTitle())){
            holder.tvTitle.setText(listOrders.get(position).getTitle());
        }

        // An exception anywhere in this block ends the coupon, price and status setup for this row
        // without being reported. The tag and listener setup below still runs.
        try {
            // An order with a coupon shows its face value after " ¥ ". Without a coupon, the view
            // is set to GONE and takes no space.
            if (listOrders.get(position).getCoupon() != null){
                holder.tvCoupon.setVisibility(View.VISIBLE);
                holder.tvCoupon.setText(" ¥ " + listOrders.get(position).getCoupon().getFaceVal());
            }else {
                holder.tvCoupon.setVisibility(View.GONE);
            }

            holder.tvPrice.setText("¥" + listOrders.get(position).getPrice());
            int day = TimeUtils.getDateDay(listOrders.get(position).getUpdateTime());
            // Status picks the visible controls. 0 shows cancel and a pay button, 1 shows the
            // success text and possibly a download button, and 2 shows the cancelled text. Any
            // other value changes none of these views.
            switch (listOrders.get(position).getStatus()){
                case 0://未付款
                    holder.tvStatus.setVisibility(View.GONE);
                    holder.btnCannel.setVisibility(View.VISIBLE);
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText("立即支付");
                    break;
                case 1://已成单
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText("交易成功");
                    holder.btnCannel.setVisibility(View.GONE);
                    // A completed order shows the download button only when TimeUtils.getDateDay
                    // of its update time is 31 or less and its type is 1 or 4. A value of 40 hides
                    // the button whatever the type.
                    if (day > 31){
                        holder.btnStatus.setVisibility(View.GONE);
                    }else {
                        if (listOrders.get(position).getType() == 1 || listOrders.get(position).getType() == 4){
                            holder.btnStatus.setVisibility(View.VISIBLE);
                            holder.btnStatus.setText("立即下载");
                        }else {
                            holder.btnStatus.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2://已作废
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText("已取消");
                    holder.btnCannel.setVisibility(View.GONE);
                    holder.btnStatus.setVisibility(View.GONE);
                    break;
            }
        }catch (Exception e){ }

        // The row's tag is the value onClick casts and passes to the item click listener.
        holder.itemView.setTag(position);
        holder.btnCannel.setTag(position);
        holder.btnStatus.setTag(position);
        // Both button listeners are replaced on every bind and capture the bound position. A tap
        // therefore reports the position from this row's latest bind.
        holder.btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListener != null){
                    orderListener.onOrderCancel(position);
                }
            }
        });

        holder.btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListener != null){
                    // The action is chosen at tap time from the order's current status in the
                    // list: 0 pays, and every other status downloads.
                    if (listOrders.get(position).getStatus() == 0){//支付
                        orderListener.onOrderPay(position);
                    }else {//下载
                        orderListener.onOrderDown(position);
                    }
                }
            }
        });
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // All rows share a single view type.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return listOrders.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null){
            // The cast relies on the Integer tag set in onBindViewHolder, so only bound rows
            // should reach here.
            onItemClickListener.OnItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Finds the row's child views once, at creation, so later binds only set their contents.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder{

        /**
         * Holds the same view as the inherited itemView field.
         */
        View itemView;

        TextView tvTitle, tvNo, tvTime, tvStatus, tvPrice, tvCoupon;

        SimpleDraweeView ivCover;

        Button btnStatus, btnCannel;

        public OrderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvNo = (TextView) itemView.findViewById(R.id.tvNo);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvCoupon = (TextView) itemView.findViewById(R.id.tvCoupon);
            ivCover = (SimpleDraweeView) itemView.findViewById(R.id.ivCover);
            btnStatus = (Button) itemView.findViewById(R.id.btnStatus);
            btnCannel = (Button) itemView.findViewById(R.id.btnCannel);
        }
    }

}
