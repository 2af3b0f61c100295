/*
 * Binds a list of goods to single-item RecyclerView rows that show a cover image and a title, and
 * reports taps on a row to an item-click listener. onCreateViewHolder inflates the row layout and
 * wraps it in a BookViewHolder, which finds the title and cover views once. onBindViewHolder sizes
 * the cover, loads it through Glide or falls back to a placeholder, and stores the row's position
 * as the row view's tag. onClick reads that tag back, so the listener gets the same index that was
 * used to read listGoods.
 */
package cn.cytara.ei.ppt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.bean.GoodsBean;
import cn.cytara.ei.ppt.utils.ImgUrlUtils;
import cn.cytara.sousuilib.base.BaseApplication;
import cn.cytara.sousuilib.listener.OnRecyclerViewItemClickListener;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

public class TestBookAdapter extends BaseRecyclerAdapter<TestBookAdapter.BookViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * May stay null; onClick checks it before forwarding a tap.
     */
    private OnRecyclerViewItemClickListener onItemClickListener = null;
    /**
     * The constructor keeps the caller's list reference rather than a copy, and the item count is
     * read from its current size.
     */
    private List<GoodsBean> listGoods;
    /**
     * Used as the Glide context for every cover load and clear in onBindViewHolder.
     */
    private Context context;

    public TestBookAdapter(OnRecyclerViewItemClickListener listener, List<GoodsBean> listGoods, Context context) {
        this.onItemClickListener = listener;
        this.listGoods = listGoods;
        this.context = context;
    }

    @Override
    public BookViewHolder getViewHolder(View view) {
        return new BookViewHolder(view);
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean header) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_book_item, null);
        return new BookViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position, boolean header) {
        ViewGroup.LayoutParams layoutParams = holder.ivCover.getLayoutParams();
        // Integer arithmetic: with BaseApplication.width at 1080, 1080 * 3 / 4 = 810 minus 1080 /
        // 18 = 60 gives a width of 750.
        layoutParams.width = BaseApplication.width * 3 / 4 - BaseApplication.width / 18;
        // Gives a 16:9 box. For a width of 750, 750 * 9 / 16 = 6750 / 16 truncates to 421.
        layoutParams.height = layoutParams.width * 9 / 16;

        // With no cover or an empty image URL the holder's earlier load is cleared and the
        // placeholder shown.
        if (listGoods.get(position).getCover() != null && !StringUtils.isEmpty(listGoods.get(position).getCover().getImgUrl())) {
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.ico_defalut_goods_cover)
                    .placeholder(R.mipmap.ico_defalut_goods_cover);
            // The address is the fixed prefix, then the name that ImgUrlUtils.getImgUrlName
            // extracts from the cover URL, then BOOKSUFFIX. The same placeholder is shown while
            // loading and if the load fails.
            Glide.with(context)
                    .load("http://img.example/" + ImgUrlUtils.getImgUrlName(listGoods.get(position).getCover().getImgUrl()) + ImgUrlUtils.BOOKSUFFIX)
                    .apply(options)
                    .into(holder.ivCover);
        } else {
            Glide.with(context).clear(holder.ivCover);
            holder.ivCover.setImageResource(R.mipmap.ico_defalut_goods_cover);
        }
        // An empty title clears the previous text of a reused holder.
        if (!StringUtils.isEmpty(listGoods.get(position).getTitle())) {
            holder.tvTitle.setText(listGoods.get(position).getTitle());
        } else {
            holder.tvTitle.setText("");
        }
        // The adapter itself is the click handler for every row, so it can tell rows apart only by
        // the tag set next.
        holder.itemView.setOnClickListener(this);
        // The position is boxed as an Integer, which onClick casts back and uses as an index into
        // listGoods.
        holder.itemView.setTag(position);
    }

    @Override
    public int getAdapterItemCount() {
        // One row for each list element.
        return listGoods.size();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Every row uses the same layout, so there is a single view type.
        return 0;
    }


    @Override
    public boolean onLongClick(View v) {

        return true;
    }

    @Override
    public void onClick(View v) {
        // The tag was set in onBindViewHolder, so it holds the list index of the tapped row.
        if (onItemClickListener != null)
            onItemClickListener.OnItemClick(v, (Integer) v.getTag());
    }

    /**
     * Caches the findViewById lookups so rebinding a recycled row does not search the layout
     * again.
     */
    class BookViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        TextView tvTitle;
        ImageView ivCover;

        public BookViewHolder(View view) {
            super(view);
            this.itemView = view;
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            ivCover = (ImageView) view.findViewById(R.id.ivCover);
        }
    }
}
