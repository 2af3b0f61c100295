/*
 * Shows a list of goods two per row: row n holds items 2n and 2n+1, with a category title over the
 * pair and a "more" link. getView reuses the row's cached holder and sizes both cover images from
 * the left item's stored width and height. It loads each cover through Fresco, switching to a
 * second URL if the load fails, and fills the counts and the VIP and price badges. The left
 * cover's callbacks write the decoded image size back into its bean. Clicks open the details
 * screen for one item or the search screen for the row's category.
 */
package cn.cytara.adapter;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.activity.GoodsDetailsActivity;
import cn.cytara.activity.GoodsSearchActivity;
import cn.cytara.activity.CytaraApplication;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.GoodsBean;
import cn.cytara.sousuilib.utils.ImageUtils;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.view.GoodsView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

/**
 * Holds the caller's list by reference, not a copy. It reads the list on every bind and writes to
 * its beans from image callbacks, so the list must stay non-null and in place while the adapter is
 * used.
 */
public class SelectedAdapter extends BaseAdapter {
    private List<GoodsBean> listSelects;

    public SelectedAdapter(List<GoodsBean> listSelects) {
        this.listSelects = listSelects;
    }

    @Override
    public int getCount() {
        // Row count is the item count divided by two, rounded up. For example 5 items give 2 + 1 =
        // 3 rows, 4 items give 2, and an empty list gives 0.
        return listSelects.size() / 2 + (listSelects.size() % 2 == 1 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, not a GoodsBean, so callers of getItem get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Final so the click listeners and Fresco callbacks can keep using the holder after
        // getView returns.
        final SelectView holder;
        if (convertView == null) {
            // Inflated with a null root, so the parent does not apply the root layout parameters
            // from the XML.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.selected_item, null);
            // The five child views are looked up only once per inflated row and cached in the tag.
            // Recycled rows read them back from the tag.
            holder = new SelectView();
            holder.gvLeftGoods = (GoodsView) convertView.findViewById(R.id.gvLeftGoods);
            holder.gvRightGoods = (GoodsView) convertView.findViewById(R.id.gvRightGoods);
            holder.rlTitle = (RelativeLayout) convertView.findViewById(R.id.rlTitle);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
            convertView.setTag(holder);
        } else {
            holder = (SelectView) convertView.getTag();
        }
        // Runs on every bind, for new and recycled rows alike.
        holder.gvLeftGoods.setSingleLine();
        holder.gvRightGoods.setSingleLine();
        // The title is hidden when neither item has a category name. An odd-sized list's last row
        // has no item 2n+1, which counts as no name.
        if ((listSelects.get(position * 2).getCategory() == null
                || StringUtils.isEmpty(listSelects.get(position * 2).getCategory().getName()))
                &&
                (position * 2 + 1 >= listSelects.size()
                || listSelects.get(position * 2 + 1).getCategory() == null
                || StringUtils.isEmpty(
                        listSelects.get(position * 2 + 1).getCategory().getName()))) {
            // GONE removes the title's space, so the row starts directly with the two goods cells.
            holder.rlTitle.setVisibility(View.GONE);
        } else {
            // Reaching this branch with a null first category means the second item exists and has
            // a non-empty name, so index 2n+1 is valid. If the first category is non-null, its
            // name is used even when that name is empty.
            String name = listSelects.get(position * 2).getCategory() != null ? listSelects.get(
                    position * 2).getCategory().getName() : listSelects.get(position * 2 + 1)
                    .getCategory().getName();
            holder.tvName.setText(name);
            holder.rlTitle.setVisibility(View.VISIBLE);
        }

        // height follows the image ratio, capped at 80:53 of the width
        final ViewGroup.LayoutParams params = holder.gvLeftGoods.getIvPic().getLayoutParams();
        // Each cell is half the screen width minus a thirtieth of it. For example, a width of 1080
        // gives 540 - 36 = 504 pixels.
        params.width = CytaraApplication.width / 2 -
                CytaraApplication.width / 30;
        if (listSelects.get(position * 2).getWidth() > 0 && listSelects.get(position * 2).getHeight() > 0) {
            // Compares height/width with 80/53 by cross-multiplying, which avoids floating point.
            // With width 504, a 400x800 image gives 42400 > 32000, so the height is capped at
            // 504*80/53 = 760. A 600x400 image gives 21200 < 48000, so the height is 504*400/600 =
            // 336.
            if ((listSelects.get(position * 2).getHeight() * 53) > (listSelects.get(position * 2).getWidth() * 80)) {
                params.height = params.width * 80 / 53;
            } else {
                params.height = params.width * listSelects.get(position * 2).getHeight() / listSelects.get(position * 2)
                        .getWidth();
            }
        } else {
            // When the size is not yet known, the tallest allowed ratio is used until the image
            // callback reports the real size.
            params.height = params.width * 80 / 53;
        }
        // The left image's params object is changed in place and then set on the right image as
        // well. Both cells now share one object, so the row height follows the left item only, and
        // any later change to params resizes both.
        holder.gvRightGoods.getIvPic().setLayoutParams(params);

        // Puts the focus point at the top-left corner. Fresco uses this point when it crops with a
        // focus-crop scale type.
        PointF pointF = new PointF(0, 0);
        holder.gvRightGoods.getIvPic().getHierarchy().setActualImageFocusPoint(pointF);
        holder.gvLeftGoods.getIvPic().getHierarchy().setActualImageFocusPoint(pointF);

        if (listSelects.get(position * 2) != null) {
            if (listSelects.get(position * 2).getCover() != null &&
                    !StringUtils.isEmpty(
                            listSelects.get(position * 2).getCover().getImgUrl())) {
                // If the bean is marked original, the URL is the base image URL, then the file
                // name from ImageUtils, then the list suffix. Otherwise it is the cover URL with
                // the other list suffix from SharedUtils.
                Uri uri = Uri.parse(listSelects.get(position * 2).isOriginal() ?
                        SharedUtils.getBaseImagesUrl(parent.getContext()) +
                                ImageUtils.getImgUrlName(listSelects.get(position * 2).getCover()
                                        .getImgUrl())
                                + SharedUtils.getListSuffix(parent.getContext())
                                :
                                listSelects.get(position * 2).getCover()
                                        .getImgUrl()
                                        + SharedUtils.getListZcoolSuffix(parent.getContext()));
                // Passing the old controller lets Fresco reuse the recycled view's controller.
                // Tap-to-retry lets the user start the load again by tapping.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(true)
                        .setOldController(holder.gvLeftGoods.getIvPic().getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                    Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                if (imageInfo != null) {
                                    // Only images wider than 80:53 shrink the height. Taller
                                    // images keep the cap already set. Because params is shared,
                                    // setting it on both views resizes the whole row.
                                    if ((imageInfo.getHeight() * 53) < (imageInfo.getWidth() * 80)) {
                                        params.height = params.width * imageInfo.getHeight()
                                                / imageInfo.getWidth();
                                        holder.gvLeftGoods.getIvPic().setLayoutParams(params);
                                        holder.gvRightGoods.getIvPic().setLayoutParams(params);
                                    }
                                    // Saves the decoded size on the bean, so the next bind of this
                                    // row takes the size branch at 94 instead of the default cap.
                                    listSelects.get(position * 2).setWidth(imageInfo.getWidth());
                                    listSelects.get(position * 2).setHeight(imageInfo.getHeight());
                                }
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                super.onFailure(id, throwable);
                                // retry with the original image from the own image server
                                listSelects.get(position * 2).setOriginal(true);
                                // With the original flag now set, later binds build this URL
                                // directly at 114 and do not try the first URL again.
                                Uri uri = Uri.parse(SharedUtils.getBaseImagesUrl(parent.getContext()) +
                                        ImageUtils.getImgUrlName(listSelects.get(position * 2).getCover()
                                                .getImgUrl())
                                        + SharedUtils.getListSuffix(parent.getContext()));
                                // The fallback load resizes and stores the size the same way as
                                // the first load, but it has no onFailure. A second failure is
                                // left to tap-to-retry.
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setTapToRetryEnabled(true)
                                        .setOldController(
                                                holder.gvLeftGoods.getIvPic().getController())
                                        .setControllerListener(
                                                new BaseControllerListener<ImageInfo>() {
                                                    @Override
                                                    public void onFinalImageSet(String id,
                                                            ImageInfo imageInfo, Animatable anim) {
                                                        super.onFinalImageSet(id, imageInfo, anim);
                                                        if (imageInfo != null) {
                                                            if ((imageInfo.getHeight() * 53) < (imageInfo.getWidth() * 80)) {
                                                                params.height = params.width * imageInfo.getHeight()
                                                                        / imageInfo.getWidth();
                                                                holder.gvLeftGoods.getIvPic().setLayoutParams(params);
                                                                holder.gvRightGoods.getIvPic().setLayoutParams(
                                                                        params);
                                                            }
                                                            listSelects.get(position * 2)
                                                                    .setWidth(imageInfo.getWidth());
                                                            listSelects.get(position * 2)
                                                                    .setHeight(imageInfo.getHeight());
                                                        }
                                                    }
                                                })
                                        .build();
                                holder.gvLeftGoods.getIvPic().setController(controller);
                            }
                        })
                        .build();
                holder.gvLeftGoods.getIvPic().setController(controller);
            }
            if (!StringUtils.isEmpty(listSelects.get(position * 2).getTitle())) {
                holder.gvLeftGoods.getTvTitle().setText(listSelects.get(position * 2).getTitle());
            }
            try {
                holder.gvLeftGoods.getTvBrowse()
                        .setText(listSelects.get(position * 2).getBrowseNum() + "");
                holder.gvLeftGoods.getTvDown()
                        .setText(listSelects.get(position * 2).getDownNum() + "");
                holder.gvLeftGoods.getTvCollect()
                        .setText(listSelects.get(position * 2).getCollectNum() + "");

                // The VIP badge shows only when vip is exactly 1. Any other value hides it.
                if (listSelects.get(position * 2).getVip() == 1) {
                    holder.gvLeftGoods.getTvVip().setVisibility(View.VISIBLE);
                } else {
                    holder.gvLeftGoods.getTvVip().setVisibility(View.GONE);
                }
                // The displayed price is gold / 10 in integer arithmetic, so 120 shows "¥12" and
                // 25 shows "¥2".
                if (listSelects.get(position * 2).getGold() > 0) {
                    holder.gvLeftGoods.getTvGold()
                            .setText("¥" + listSelects.get(position * 2).getGold() / 10);
                    holder.gvLeftGoods.getTvGold().setVisibility(View.VISIBLE);
                } else {
                    holder.gvLeftGoods.getTvGold().setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
        // The right cell is shown only when item 2n+1 exists and is non-null. This is false for
        // the last row of an odd-sized list.
        if (position * 2 + 1 < listSelects.size() && listSelects.get(position * 2 + 1) != null) {
            holder.gvRightGoods.setVisibility(View.VISIBLE);
            if (listSelects.get(position * 2 + 1).getCover() != null &&
                    !StringUtils.isEmpty(
                            listSelects.get(position * 2 + 1).getCover().getImgUrl())) {
                Uri uri = Uri.parse(listSelects.get(position * 2 + 1).isOriginal() ?
                        SharedUtils.getBaseImagesUrl(parent.getContext()) +
                                ImageUtils.getImgUrlName(listSelects.get(position * 2 + 1).getCover()
                                        .getImgUrl())
                                + SharedUtils.getListSuffix(parent.getContext())
                                :
                                listSelects.get(position * 2 + 1).getCover()
                                        .getImgUrl() +
                                        SharedUtils.getListZcoolSuffix(parent.getContext()));
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(true)
                        .setOldController(holder.gvRightGoods.getIvPic().getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            // Unlike the left cover, this callback neither resizes nor stores the
                            // image size. The right cell's height comes from the shared params set
                            // from the left item.
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                    Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);

                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                super.onFailure(id, throwable);
                                // retry with the original image from the own image server
                                listSelects.get(position * 2 + 1).setOriginal(true);
                                // Marks the bean as original and switches to the original-image
                                // URL, as the left cell does.
                                Uri uri = Uri.parse(SharedUtils.getBaseImagesUrl(parent.getContext()) +
                                        ImageUtils.getImgUrlName(
                                                listSelects.get(position * 2 + 1).getCover()
                                                        .getImgUrl())
                                        + SharedUtils.getListSuffix(parent.getContext()));
                                // This fallback controller has no listener, so a successful retry
                                // does not resize the cell.
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setTapToRetryEnabled(true)
                                        .setOldController(
                                                holder.gvRightGoods.getIvPic().getController())
                                        .build();
                                holder.gvRightGoods.getIvPic().setController(controller);
                            }
                        })
                        .build();
                holder.gvRightGoods.getIvPic().setController(controller);
            }
            if (!StringUtils.isEmpty(listSelects.get(position * 2 + 1).getTitle())) {
                holder.gvRightGoods.getTvTitle()
                        .setText(listSelects.get(position * 2 + 1).getTitle());
            }
            try {
                holder.gvRightGoods.getTvBrowse()
                        .setText(listSelects.get(position * 2 + 1).getBrowseNum() + "");
                holder.gvRightGoods.getTvDown()
                        .setText(listSelects.get(position * 2 + 1).getDownNum() + "");
                holder.gvRightGoods.getTvCollect()
                        .setText(listSelects.get(position * 2 + 1).getCollectNum() + "");
                if (listSelects.get(position * 2 + 1).getVip() == 1) {
                    holder.gvRightGoods.getTvVip().setVisibility(View.VISIBLE);
                } else {
                    holder.gvRightGoods.getTvVip().setVisibility(View.GONE);
                }
                if (listSelects.get(position * 2 + 1).getGold() > 0) {
                    holder.gvRightGoods.getTvGold()
                            .setText("¥" + listSelects.get(position * 2 + 1).getGold() / 10);
                    holder.gvRightGoods.getTvGold().setVisibility(View.VISIBLE);
                } else {
                    holder.gvRightGoods.getTvGold().setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        } else {
            // INVISIBLE keeps the empty cell's space, so the left cell keeps its half-width
            // position.
            holder.gvRightGoods.setVisibility(View.INVISIBLE);
        }

        // The category is resolved when the link is tapped, not when the row is bound. The first
        // item with a non-null category wins; with none, the id 1 and the literal name "PPT|模板"
        // are used.
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int categoryId = listSelects.get(position * 2).getCategory() != null ? listSelects.get(
                        position * 2).getCategory().getId() :
                        listSelects.get(position * 2 + 1).getCategory() != null ? listSelects.get(
                                position * 2 + 1).getCategory().getId() : 1;
                String categoryName =
                        listSelects.get(position * 2).getCategory() != null ? listSelects.get(
                                position * 2).getCategory().getName() :
                                listSelects.get(position * 2 + 1).getCategory() != null ?
                                        listSelects.get(
                                                position * 2 + 1).getCategory().getName() :
                                        "PPT|模板";
                // The category is passed to the search screen as the extras "categoryId" and
                // "categoryName".
                Intent intent = new Intent(parent.getContext(), GoodsSearchActivity.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("categoryName", categoryName);
                parent.getContext().startActivity(intent);
            }
        });
        holder.gvLeftGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details screen with the left item's id under the extra "goodsId".
                Intent intent = new Intent(parent.getContext(), GoodsDetailsActivity.class);
                intent.putExtra("goodsId", listSelects.get(position * 2).getId());
                parent.getContext().startActivity(intent);
            }
        });
        holder.gvRightGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left cell, using item 2n+1.
                Intent intent = new Intent(parent.getContext(), GoodsDetailsActivity.class);
                intent.putExtra("goodsId", listSelects.get(position * 2 + 1).getId());
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * View holder stored as the row's tag. It caches both goods cells and the title, name and
     * "more" views.
     */
    class SelectView {
        GoodsView gvLeftGoods;
        GoodsView gvRightGoods;
        RelativeLayout rlTitle;
        TextView tvName;
        TextView tvMore;
    }
}
