/*
 * Binds a list of goods beans to grid tiles: each getView call reuses or inflates a tile, sizes
 * its picture from the bean's stored dimensions, then loads the cover with Fresco and fills in the
 * title, counts and badges. The picture's layout params object is captured by the load listeners,
 * so when the image arrives its real size recomputes the height and is written back into the bean.
 * A later bind of the same position can then size the tile before loading. If the first address
 * fails, the bean is flagged as original and the cover is loaded again from the base image
 * address.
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

public class GoodsAdapter extends BaseAdapter {

    /**
     * Backing list. getCount reads its size, and getView both reads and writes its beans (size and
     * original flag), so whatever a load learns stays on the bean for as long as the caller keeps
     * this list.
     */
    private List<GoodsBean> listGoods;
    /**
     * Value 1 caps picture height at twice the width. Any other value caps it at width*80/53.
     */
    private int categoryId;
    /**
     * Tile widths are derived from this value. It is also compared against CytaraApplication.width
     * to shrink the title text.
     */
    private int width;

    public GoodsAdapter(List<GoodsBean> listGoods, int categoryId, int width) {
        this.listGoods = listGoods;
        this.categoryId = categoryId;
        this.width = width;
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        final GoodsViewHolder viewHolder;
        // A tile is inflated only when no recycled view is offered. Otherwise the holder stored in
        // the tag saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_item, null);
            viewHolder = new GoodsViewHolder();
            viewHolder.gvGoods = convertView.findViewById(R.id.gvGoods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }
        // These are the view's own layout params, so the writes below take effect at the next
        // layout. The same object is captured by the listeners, which keep adjusting it after the
        // image loads.
        final ViewGroup.LayoutParams params = viewHolder.gvGoods.getIvPic().getLayoutParams();
        // Two tiles per row minus a margin, e.g. width 1080 gives 540 - 36 = 504.
        params.width = width / 2 - width / 30;
        // Shows the placeholder until the controller delivers an image, so a recycled tile does
        // not keep the previous row's picture in the meantime.
        viewHolder.gvGoods.getIvPic().setImageResource(R.mipmap.ico_defalut_bg);
        // Width and height are only known here after an earlier successful load wrote them back.
        // When either is 0 the height is not recomputed before loading.
        if (listGoods.get(position).getWidth() > 0 && listGoods.get(position).getHeight() > 0) {
            if (1 == categoryId) {
                // For a 400x1000 image, 1000 > 800, so height = 504*2 = 1008. For 400x600 the
                // ratio is kept: 504*600/400 = 756.
                if (listGoods.get(position).getHeight() > listGoods.get(position).getWidth() * 2) {
                    params.height = params.width * 2;
                } else {
                    params.height = params.width * listGoods.get(position).getHeight() / listGoods.get(position).getWidth();
                }
            } else {
                // Compares height/width with 80/53 without division. For a taller image at width
                // 504, height = 504*80/53 = 754 (integer division).
                if (listGoods.get(position).getHeight() * 53 > listGoods.get(position).getWidth() * 80) {
                    params.height = params.width * 80 / 53;
                } else {
                    params.height = params.width * listGoods.get(position).getHeight() / listGoods.get(position).getWidth();
                }
            }
        }
        //设置焦点
        PointF focusPoint = new PointF(0f, 0f);
        // A (0,0) focus point anchors the picture at its top-left corner when the hierarchy crops
        // around the focus point.
        viewHolder.gvGoods.getIvPic().getHierarchy().setActualImageFocusPoint(focusPoint);
        // No cover, or an empty cover address, leaves only the placeholder.
        if (listGoods.get(position).getCover() != null && !StringUtils.isEmpty(listGoods.get(position).getCover().getImgUrl())) {
            // Beans already flagged original use the base image address plus the file name from
            // ImageUtils and the list suffix. Others use the cover address with the other list
            // suffix appended.
            Uri uri = Uri.parse(listGoods.get(position).isOriginal() ? SharedUtils.getBaseImagesUrl(parent.getContext()) + ImageUtils.getImgUrlName(listGoods.get(position).getCover().getImgUrl()) + SharedUtils.getListSuffix(parent.getContext()) : listGoods.get(position).getCover().getImgUrl() + SharedUtils.getListZcoolSuffix(parent.getContext()));
            // setOldController lets Fresco reuse the tile's previous controller. Tap-to-retry lets
            // the user reload after a failure.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .setOldController(viewHolder.gvGoods.getIvPic().getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            // Applies the same caps as the pre-sizing above, but with the decoded
                            // image's real size.
                            if (imageInfo != null) {
                                if (1 == categoryId) {
                                    if (imageInfo.getHeight() > imageInfo.getWidth() * 2) {
                                        params.height = params.width * 2;
                                    } else {
                                        params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                    }
                                } else {
                                    if (imageInfo.getHeight() * 53 > imageInfo.getWidth() * 80) {
                                        params.height = params.width * 80 / 53;
                                    } else {
                                        params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                    }
                                }
                                // Setting the params again requests a layout so the new height
                                // shows up on a tile that is already drawn.
                                viewHolder.gvGoods.getIvPic().setLayoutParams(params);
                                // Stores the real size so the next bind of this position pre-sizes
                                // the tile.
                                listGoods.get(position).setWidth(imageInfo.getWidth());
                                listGoods.get(position).setHeight(imageInfo.getHeight());
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Flagging the bean makes every later bind of this row build the
                            // base-address form directly instead of failing again.
                            super.onFailure(id, throwable);
                            //加载失败时改用原图地址重新加载
                            listGoods.get(position).setOriginal(true);
                            Uri uri = Uri.parse(SharedUtils.getBaseImagesUrl(parent.getContext()) + ImageUtils.getImgUrlName(listGoods.get(position).getCover().getImgUrl()) + SharedUtils.getListSuffix(parent.getContext()));
                            // This second controller has no failure handler, so a failed fallback
                            // load stops here and relies on tap-to-retry.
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
                                                    if (imageInfo.getHeight() * 53 > imageInfo.getWidth() * 80) {
                                                        params.height = params.width * 80 / 53;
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
        // A base width below CytaraApplication.width switches the title to 11 (scaled pixels, as
        // setTextSize(float) uses).
        if (width < CytaraApplication.width) {
            viewHolder.gvGoods.getTvTitle().setTextSize(11);
        }
        // An empty title leaves whatever text the tile already shows.
        if (!StringUtils.isEmpty(listGoods.get(position).getTitle())) {
            viewHolder.gvGoods.getTvTitle().setText(listGoods.get(position).getTitle());
        }
        // If any setter here throws, the remaining ones are skipped and the tile is still
        // returned.
        try {
            viewHolder.gvGoods.getTvBrowse().setText("" + listGoods.get(position).getBrowseNum());
            viewHolder.gvGoods.getTvDown().setText("" + listGoods.get(position).getDownNum());
            viewHolder.gvGoods.getTvCollect().setText("" + listGoods.get(position).getCollectNum());
            // Only a value of exactly 1 shows the VIP badge.
            if (listGoods.get(position).getVip() == 1) {
                viewHolder.gvGoods.getTvVip().setVisibility(View.VISIBLE);
            } else {
                viewHolder.gvGoods.getTvVip().setVisibility(View.GONE);
            }

            // Integer division by 10, e.g. gold 25 shows "¥2". Zero or negative values hide the
            // label.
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
     * Holds the tile's compound view, kept in the row's tag.
     */
    class GoodsViewHolder {
        GoodsView gvGoods;
    }

}
