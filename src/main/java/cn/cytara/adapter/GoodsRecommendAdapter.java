/*
 * Binds goods beans to recommendation tiles in the same way as the main grid, with three
 * differences. The tile width comes from CytaraApplication.width, titles are single-line, and the
 * non-category-1 cap is width*1704/1208. Each tile is pre-sized from the bean's stored size, or
 * from a default cap when unknown, then loaded with Fresco. On success the real image size resizes
 * the tile and is saved into the bean. On failure the bean is flagged original and reloaded from
 * the base image address.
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
import cn.cytara.sousuilib.view.GoodsView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

public class GoodsRecommendAdapter extends BaseAdapter {

    /**
     * Read by getView and updated by the load listeners (size and original flag), so what a load
     * learns persists on the caller's beans.
     */
    private List<GoodsBean> listGoods;
    /**
     * The initial 1 is always replaced by the constructor argument. Value 1 caps height at twice
     * the width; other values cap it at width*1704/1208.
     */
    private int categoryId = 1;

    public GoodsRecommendAdapter(List<GoodsBean> listGoods, int categoryId) {
        this.listGoods = listGoods;
        this.categoryId = categoryId;
    }

    @Override
    public int getCount() {
        return listGoods.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final GoodsViewHolder viewHolder;
        // Inflates only when no recycled view is offered; otherwise the holder comes from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_recommend_item, null);
            viewHolder = new GoodsViewHolder();
            viewHolder.gvGoods = convertView.findViewById(R.id.gvGoods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }
        // Called on every bind, so reused tiles keep single-line titles.
        viewHolder.gvGoods.setSingleLine();
        // The view's own params, captured by the listeners, so later size updates change the same
        // object.
        final ViewGroup.LayoutParams params = viewHolder.gvGoods.getIvPic().getLayoutParams();
        // Two tiles per row minus a margin, e.g. 1080 gives 540 - 36 = 504.
        params.width = CytaraApplication.width / 2 - CytaraApplication.width / 30;
        if (listGoods.get(position).getWidth() > 0 && listGoods.get(position).getHeight() > 0) {
            if (categoryId == 1) {
                // For a 400x1000 image, 1000 > 800, so height = 1008. For 400x600 it is
                // 504*600/400 = 756.
                if (listGoods.get(position).getHeight() > listGoods.get(position).getWidth() * 2) {
                    params.height = params.width * 2;
                } else {
                    params.height = params.width * listGoods.get(position).getHeight() / listGoods.get(position).getWidth();
                }
            } else {
                // Compares height/width with 1704/1208 without division. A taller image at width
                // 504 gets 504*1704/1208 = 705.
                if (listGoods.get(position).getHeight() * 1208 > listGoods.get(position).getWidth() * 1704) {
                    params.height = params.width * 1704 / 1208;
                } else {
                    params.height = params.width * listGoods.get(position).getHeight() / listGoods.get(position).getWidth();
                }
            }
        } else {
            if (categoryId == 1) {
                params.height = params.width * 2;
            } else {
                params.height = params.width * 1704 / 1208;
            }
        }
        //设置焦点
        PointF focusPoint = new PointF(0f, 0f);
        // A (0,0) focus point keeps the picture's top-left corner in view when the hierarchy crops
        // around the focus point.
        viewHolder.gvGoods.getIvPic().getHierarchy().setActualImageFocusPoint(focusPoint);

        // Only the cover address is checked for emptiness; an empty one skips loading.
        if (!StringUtils.isEmpty(listGoods.get(position).getCover().getImgUrl())) {
            // Original-flagged beans use the base address, the file name from ImageUtils and the
            // list suffix. Others append the other list suffix to the cover address.
            Uri uri = Uri.parse(listGoods.get(position).isOriginal() ? SharedUtils.getBaseImagesUrl(parent.getContext()) + ImageUtils.getImgUrlName(listGoods.get(position).getCover().getImgUrl()) + SharedUtils.getListSuffix(parent.getContext()) : listGoods.get(position).getCover().getImgUrl() + SharedUtils.getListZcoolSuffix(parent.getContext()));
            // Reuses the previous controller of the tile; tap-to-retry allows a manual reload.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .setOldController(viewHolder.gvGoods.getIvPic().getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            // Repeats the pre-sizing caps with the decoded image's real width and
                            // height.
                            if (imageInfo != null) {
                                if (1 == categoryId) {
                                    if (imageInfo.getHeight() > imageInfo.getWidth() * 2) {
                                        params.height = params.width * 2;
                                    } else {
                                        params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                    }
                                } else {
                                    if (imageInfo.getHeight() * 1208 > imageInfo.getWidth() * 1704) {
                                        params.height = params.width * 1704 / 1208;
                                    } else {
                                        params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                    }
                                }
                                // Setting the params again requests a layout with the new height.
                                viewHolder.gvGoods.getIvPic().setLayoutParams(params);
                                // Saves the real size so the next bind of this position is
                                // pre-sized correctly.
                                listGoods.get(position).setWidth(imageInfo.getWidth());
                                listGoods.get(position).setHeight(imageInfo.getHeight());
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Marks the bean so later binds build the base-address form first.
                            super.onFailure(id, throwable);
                            //加载失败时改用原图地址重新加载
                            listGoods.get(position).setOriginal(true);
                            Uri uri = Uri.parse(SharedUtils.getBaseImagesUrl(parent.getContext()) + ImageUtils.getImgUrlName(listGoods.get(position).getCover().getImgUrl()) + SharedUtils.getListSuffix(parent.getContext()));
                            // The fallback controller handles only success, so a second failure
                            // ends with tap-to-retry.
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(uri)
                                    .setTapToRetryEnabled(true)
                                    .setOldController(viewHolder.gvGoods.getIvPic().getController())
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
                                                    if (imageInfo.getHeight() * 1208 > imageInfo.getWidth() * 1704) {
                                                        params.height = params.width * 1704 / 1208;
                                                    } else {
                                                        params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                                    }
                                                }
                                                viewHolder.gvGoods.getIvPic().setLayoutParams(params);
                                                listGoods.get(position).setWidth(imageInfo.getWidth());
                                                listGoods.get(position).setHeight(imageInfo.getHeight());
                                            }
                                        }
                                    })
                                    .build();
                            viewHolder.gvGoods.getIvPic().setController(controller);
                        }
                    })
                    .build();
            viewHolder.gvGoods.getIvPic().setController(controller);
        }
        // An empty title leaves the text a recycled tile already had.
        if (!StringUtils.isEmpty(listGoods.get(position).getTitle())) {
            viewHolder.gvGoods.getTvTitle().setText(listGoods.get(position).getTitle());
        }
        // If a setter throws, the rest are skipped and the tile is still returned.
        try {
            viewHolder.gvGoods.getTvBrowse().setText("" + listGoods.get(position).getBrowseNum());
            viewHolder.gvGoods.getTvDown().setText("" + listGoods.get(position).getDownNum());
            viewHolder.gvGoods.getTvCollect().setText("" + listGoods.get(position).getCollectNum());
            if (listGoods.get(position).getVip() == 1) {
                viewHolder.gvGoods.getTvVip().setVisibility(View.VISIBLE);
            } else {
                viewHolder.gvGoods.getTvVip().setVisibility(View.GONE);
            }

            // Integer division by 10, e.g. gold 25 shows "¥2". Values of 0 or less hide the label.
            if (listGoods.get(position).getGold() > 0) {
                viewHolder.gvGoods.getTvGold().setText("¥" + (listGoods.get(position).getGold() / 10));
                viewHolder.gvGoods.getTvGold().setVisibility(View.VISIBLE);
            } else {
                viewHolder.gvGoods.getTvGold().setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Holds the compound goods view, kept in the tile's tag.
     */
    class GoodsViewHolder {
        GoodsView gvGoods;
    }

}
