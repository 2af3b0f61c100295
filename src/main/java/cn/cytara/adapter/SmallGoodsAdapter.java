/*
 * Binds one goods item per position into a small goods cell whose width comes from the width
 * passed in. The cover height depends on the category: category 1 caps it at twice the width,
 * every other category at 80:53. The height is first computed from any size stored on the bean.
 * The Fresco callbacks compute it again from the decoded image and store that size back on the
 * bean. A failed load marks the bean as original and retries once with the original-image URL.
 */
package cn.cytara.adapter;

import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cytara.activity.CytaraApplication;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.GoodsBean;
import cn.cytara.sousuilib.utils.ImageUtils;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.view.SmallGoodsView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

/**
 * Reads the caller's list on every bind and writes the decoded sizes and the original flag back
 * into its beans.
 */
public class SmallGoodsAdapter extends BaseAdapter {
    private List<GoodsBean> listGoods;
    /**
     * Base width used for the cell size. It is also compared with the app's screen width to choose
     * the title text size.
     */
    private int width;
    /**
     * Only whether this equals 1 matters here: it selects the height cap for every item.
     */
    private int categoryId;

    public SmallGoodsAdapter(List<GoodsBean> listGoods, int categoryId, int width) {
        this.listGoods = listGoods;
        this.categoryId = categoryId;
        this.width = width;
    }

    @Override
    public int getCount() {
        // One cell per item, unlike the two-per-row SelectedAdapter.
        return listGoods.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GoodsBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final GoodsViewHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so the parent does not apply the root layout parameters
            // from the XML.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_goods_item, null);
            holder = new GoodsViewHolder();
            holder.gvGoods = (SmallGoodsView) convertView.findViewById(R.id.gvGoods);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        holder.gvGoods.setSingleLine();

        // category 1 caps the height at twice the width, the others at 80:53
        final ViewGroup.LayoutParams params = holder.gvGoods.getIvPic().getLayoutParams();
        // For example, a width of 720 gives 360 - 24 = 336 pixels.
        params.width = width / 2 - width / 30;
        // Every bind first shows the default background resource, before the new controller is
        // attached.
        holder.gvGoods.getIvPic().setImageResource(R.mipmap.ico_defalut_bg);
        // With no stored size, params.height is left as it is: the inflated value, or the value
        // from the row this view showed before.
        if (listGoods.get(position).getWidth() > 0 && listGoods.get(position).getHeight() > 0) {
            if (1 == categoryId) {
                // With width 336 and category 1, a 300x900 image exceeds twice its width (900 >
                // 600), so the height becomes 672. A 300x450 image gives 336*450/300 = 504.
                if (listGoods.get(position).getHeight() > listGoods.get(position).getWidth() * 2) {
                    params.height = params.width * 2;
                } else {
                    params.height = params.width * listGoods.get(position).getHeight() / listGoods.get(position).getWidth();
                }
            } else {
                // Cross-multiplied test for height/width > 80/53. A 400x800 image is capped at
                // 336*80/53 = 507, and a 600x400 image gives 224.
                if ((listGoods.get(position).getHeight() * 53) > (listGoods.get(position).getWidth() * 80)) {
                    params.height = params.width * 80 / 53;
                } else {
                    params.height = params.width * listGoods.get(position).getHeight() / listGoods.get(position).getWidth();
                }
            }
        }

        // Puts the focus point at the top-left corner for Fresco's focus-crop scaling.
        PointF pointF = new PointF(0, 0);
        holder.gvGoods.getIvPic().getHierarchy().setActualImageFocusPoint(pointF);

        if (listGoods.get(position).getCover() != null &&
                !StringUtils.isEmpty(listGoods.get(position).getCover().getImgUrl())) {
            // If the bean is marked original, the URL uses the base image URL and list suffix.
            // Otherwise it is the cover URL with the other suffix from SharedUtils.
            Uri uri = Uri.parse(listGoods.get(position).isOriginal() ?
                    SharedUtils.getBaseImagesUrl(parent.getContext()) +
                            ImageUtils.getImgUrlName(listGoods.get(position).getCover().getImgUrl())
                            + SharedUtils.getListSuffix(parent.getContext()) :
                    listGoods.get(position).getCover().getImgUrl() +
                            SharedUtils.getListZcoolSuffix(parent.getContext()));
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .setOldController(holder.gvGoods.getIvPic().getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            if (imageInfo != null) {
                                // Applies the same category rule as the bind, this time from the
                                // decoded size, and then sets params on the view.
                                if (1 == categoryId) {
                                    if (imageInfo.getHeight() > imageInfo.getWidth() * 2) {
                                        params.height = params.width * 2;
                                    } else {
                                        params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                    }
                                } else {
                                    if ((imageInfo.getHeight() * 53) > (imageInfo.getWidth() * 80)) {
                                        params.height = params.width * 80 / 53;
                                    } else {
                                        params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                    }
                                }
                                holder.gvGoods.getIvPic().setLayoutParams(params);
                                // Stored so the next bind of this position sizes the cell at 405
                                // without waiting for the load.
                                listGoods.get(position).setWidth(imageInfo.getWidth());
                                listGoods.get(position).setHeight(imageInfo.getHeight());
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // retry with the original image from the own image server
                            listGoods.get(position).setOriginal(true);
                            // Once marked original, later binds build this URL directly at 426.
                            Uri uri = Uri.parse(SharedUtils.getBaseImagesUrl(parent.getContext()) +
                                    ImageUtils.getImgUrlName(listGoods.get(position).getCover().getImgUrl())
                                    + SharedUtils.getListSuffix(parent.getContext()));
                            // The single retry repeats the same resize and store logic. It has no
                            // onFailure of its own, so further failures are left to tap-to-retry.
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(uri)
                                    .setTapToRetryEnabled(true)
                                    .setOldController(holder.gvGoods.getIvPic().getController())
                                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                        @Override
                                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                            super.onFinalImageSet(id, imageInfo, anim);
                                            if (imageInfo != null) {
                                                if (1 == categoryId) {
                                                    if (imageInfo.getHeight() > imageInfo.getWidth() * 2) {
                                                        params.height = params.width * 2;
                                                    } else {
                                                        params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                                    }
                                                } else {
                                                    if ((imageInfo.getHeight() * 53) > (imageInfo.getWidth() * 80)) {
                                                        params.height = params.width * 80 / 53;
                                                    } else {
                                                        params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                                    }
                                                }
                                                holder.gvGoods.getIvPic().setLayoutParams(params);
                                                listGoods.get(position).setWidth(imageInfo.getWidth());
                                                listGoods.get(position).setHeight(imageInfo.getHeight());
                                            }
                                        }
                                    })
                                    .build();
                            holder.gvGoods.getIvPic().setController(controller);
                        }
                    })
                    .build();
            holder.gvGoods.getIvPic().setController(controller);
        }
        // Uses a smaller 11sp title when the adapter width is less than the app's screen width.
        // The width is fixed for the whole adapter, so every cell gets the same size.
        if (width < CytaraApplication.width) {
            holder.gvGoods.getTvTitle().setTextSize(11);
        }
        if (!StringUtils.isEmpty(listGoods.get(position).getTitle())) {
            holder.gvGoods.getTvTitle().setText(listGoods.get(position).getTitle());
        } else {
            // Clears the title for an empty value, so a recycled cell does not keep the previous
            // item's title.
            holder.gvGoods.getTvTitle().setText("");
        }
        try {
            holder.gvGoods.getTvBrowse().setText(listGoods.get(position).getBrowseNum() + "");
            holder.gvGoods.getTvDown().setText(listGoods.get(position).getDownNum() + "");
            holder.gvGoods.getTvCollect().setText(listGoods.get(position).getCollectNum() + "");
            // The VIP badge shows only when vip equals 1.
            if (listGoods.get(position).getVip() == 1) {
                holder.gvGoods.getTvVip().setVisibility(View.VISIBLE);
            } else {
                holder.gvGoods.getTvVip().setVisibility(View.GONE);
            }
            // The price is gold / 10 in integer arithmetic, so 120 shows "¥12" and 25 shows "¥2".
            if (listGoods.get(position).getGold() > 0) {
                holder.gvGoods.getTvGold().setText("¥" + listGoods.get(position).getGold() / 10);
                holder.gvGoods.getTvGold().setVisibility(View.VISIBLE);
            } else {
                holder.gvGoods.getTvGold().setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * View holder stored as the cell's tag, so findViewById runs only once per inflated view.
     */
    class GoodsViewHolder {
        SmallGoodsView gvGoods;
    }
}
