/*
 * Shows the detail images of one item as full-width rows. Each row is given a provisional height
 * from the bean's stored size, or twice its width if the size is unknown, and a Fresco load is
 * started. When the image arrives, its real aspect ratio resets the height. If the first address
 * fails, the bean is flagged original and the image is loaded again from the base image address
 * with the details suffix.
 */
package cn.cytara.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cytara.activity.CytaraApplication;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.ImagesBean;
import cn.cytara.sousuilib.utils.ImageUtils;
import cn.cytara.sousuilib.utils.SharedUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

/**
 * @描述:详情图片
 */
public class GoodsDetailsAdapter extends BaseAdapter {

    /**
     * Beans read by getView. Only the original flag is written back; the size learned on load is
     * not stored.
     */
    private List<ImagesBean> listImages;

    public GoodsDetailsAdapter(List<ImagesBean> listImages) {
        this.listImages = listImages;
    }

    @Override
    public int getCount() {
        return listImages.size();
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
        final GoodsDetailsView viewHolder;
        // Inflates a row only when no recycled view is offered, then keeps the holder in the
        // view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_details_item, null);
            viewHolder = new GoodsDetailsView();
            viewHolder.ivCover = convertView.findViewById(R.id.ivCover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsDetailsView) convertView.getTag();
        }
        // The view's own params object: the writes below apply at the next layout, and the
        // listeners capture it to adjust the height later.
        final ViewGroup.LayoutParams params = viewHolder.ivCover.getLayoutParams();
        // For CytaraApplication.width 1080, width = 1080 - 43 = 1037 (1080/25 is 43 in integer
        // math).
        params.width = CytaraApplication.width - CytaraApplication.width / 25;
        // With a known size the ratio is kept, e.g. a 750x1500 image gives 1037*1500/750 = 2074.
        // Otherwise the height defaults to twice the width.
        if (listImages.get(position).getHeight() > 0 && listImages.get(position).getWidth() > 0) {
            params.height = params.width * listImages.get(position).getHeight() / listImages.get(position).getWidth();
        } else {
            params.height = params.width * 2;
        }
        // Resets the picture so a recycled row shows the placeholder until the new image arrives.
        viewHolder.ivCover.setImageResource(R.mipmap.ico_defalut_bg);
        // An empty address leaves the placeholder with the provisional height.
        if (!StringUtils.isEmpty(listImages.get(position).getImgUrl())) {
            // Original-flagged beans use the base address plus the file name from ImageUtils and
            // the details suffix. Others append the other details suffix to their own address.
            Uri uri = Uri.parse(listImages.get(position).isOriginal() ? SharedUtils.getBaseImagesUrl(parent.getContext()) + ImageUtils.getImgUrlName(listImages.get(position).getImgUrl()) + SharedUtils.getDetailsSuffix(parent.getContext()) : listImages.get(position).getImgUrl() + SharedUtils.getDetailsZcoolSuffix(parent.getContext()));
            // Reuses the row's previous controller; tap-to-retry allows a manual reload after a
            // failure.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .setOldController(viewHolder.ivCover.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            if (imageInfo != null) {
                                // Unlike the grid adapters, there is no cap here: the row takes
                                // the image's full aspect ratio.
                                params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                // Setting the params again requests a layout with the new height.
                                viewHolder.ivCover.setLayoutParams(params);
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Flags the bean so later binds of this row go straight to the base
                            // address.
                            super.onFailure(id, throwable);
                            //加载失败时改用原图地址重新加载
                            listImages.get(position).setOriginal(true);
                            Uri uri = Uri.parse(SharedUtils.getBaseImagesUrl(parent.getContext()) + ImageUtils.getImgUrlName(listImages.get(position).getImgUrl()) + SharedUtils.getDetailsSuffix(parent.getContext()));
                            // This fallback controller has no failure handler, so a second failure
                            // ends with tap-to-retry.
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(uri)
                                    .setTapToRetryEnabled(true)
                                    .setOldController(viewHolder.ivCover.getController())
                                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                        @Override
                                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                            super.onFinalImageSet(id, imageInfo, anim);
                                            if (imageInfo != null) {
                                                params.height = params.width * imageInfo.getHeight() / imageInfo.getWidth();
                                                viewHolder.ivCover.setLayoutParams(params);
                                            }
                                        }
                                    })
                                    .build();
                            viewHolder.ivCover.setController(controller);
                        }
                    })
                    .build();
            viewHolder.ivCover.setController(controller);
        }
        return convertView;
    }

    /**
     * Holder stored in the row's tag so recycled rows skip the lookup.
     */
    class GoodsDetailsView {
        SimpleDraweeView ivCover;
    }

}
