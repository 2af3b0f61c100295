/*
 * Binds a list of banner item beans to rows that show a cover image and a name, reusing inflated
 * rows through a holder kept in each row's tag. The cover size is derived from the screen width
 * held in CytaraApplication. The cover URL is built in one of two ways, chosen by the item's
 * original flag. When a load fails, the listener sets that flag on the bean and reloads with the
 * base-URL form, so later binds of the same item start from it. The adapter keeps the caller's
 * list reference, so changes to that list show after notifyDataSetChanged.
 */
package cn.cytara.adapter;

import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cytara.activity.CytaraApplication;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.BannerItemBean;
import cn.cytara.sousuilib.utils.ImageUtils;
import cn.cytara.sousuilib.utils.SharedUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

import javax.annotation.Nullable;

public class AlbumAdapter extends BaseAdapter {
    private List<BannerItemBean> listBannerItems;

    public AlbumAdapter(List<BannerItemBean> listBannerItems) {
        this.listBannerItems = listBannerItems;
    }

    @Override
    public int getCount() {
        return listBannerItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean, so callers that need the item must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        AlbumView albumView = null;
        if (convertView == null) {
            // Inflating without a parent drops the root element's layout attributes from the XML.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, null);
            final AlbumView myView = new AlbumView();
            myView.ivCover = (SimpleDraweeView) convertView.findViewById(R.id.ivCover);
            myView.ivBg = (ImageView) convertView.findViewById(R.id.ivBg);

            myView.tvName = (TextView) convertView.findViewById(R.id.tvName);

            // The holder is stored as the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(myView);
            albumView = myView;
        } else {
            albumView = (AlbumView) convertView.getTag();
        }
        //专辑封面尺寸
        ViewGroup.LayoutParams params = albumView.ivCover.getLayoutParams();
        // Integer arithmetic: a 1080-pixel width gives 540 - 30 = 510, and the height is 510 * 671
        // / 900 = 380 after truncation. The cover's own params object is changed in place, and the
        // same object is then given to ivBg, so both views take these sizes.
        params.width = CytaraApplication.width / 2 - CytaraApplication.width / 36;
        params.height = params.width * 671 / 900;
        albumView.ivBg.setLayoutParams(params);
        // A focus point of (0, 0) anchors the image's top-left corner when the hierarchy crops
        // around a focus point.
        PointF focusPoint = new PointF(0, 0);
        albumView.ivCover.getHierarchy().setActualImageFocusPoint(focusPoint);
        // Without a cover or URL the image is cleared, so a recycled row does not keep showing the
        // previous item's image.
        if (listBannerItems.get(position).getCover() != null && !StringUtils.isEmpty(listBannerItems.get(position).getCover().getImgUrl())) {
            Uri uri;
            // Original items use the base image URL, the file name taken from the cover URL and
            // the banner suffix; other items append the list suffix to the cover URL as given.
            if (listBannerItems.get(position).isOriginal()) {
                uri = Uri.parse(SharedUtils.getBaseImagesUrl(parent.getContext()) + ImageUtils.getImgUrlName(listBannerItems.get(position).getCover().getImgUrl()) + SharedUtils.getListBannerSuffix(parent.getContext()));
            } else {
                uri = Uri.parse(listBannerItems.get(position).getCover().getImgUrl() + SharedUtils.getListZcoolSuffix(parent.getContext()));
            }
            // A final copy of the holder lets the failure listener reach this row's cover view.
            final AlbumView myAlbumView = albumView;
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .setOldController(albumView.ivCover.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // 加载失败时改用原图地址重新加载
                            listBannerItems.get(position).setOriginal(true);
                            Uri uri = Uri.parse(SharedUtils.getBaseImagesUrl(parent.getContext()) + ImageUtils.getImgUrlName(listBannerItems.get(position).getCover().getImgUrl()) + SharedUtils.getListBannerSuffix(parent.getContext()));
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(uri)
                                    .setTapToRetryEnabled(true)
                                    .setOldController(myAlbumView.ivCover.getController())
                                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                        @Override
                                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                            super.onFinalImageSet(id, imageInfo, anim);
                                        }
                                    })
                                    .build();
                            myAlbumView.ivCover.setController(controller);
                        }
                    })
                    .build();
            albumView.ivCover.setController(controller);
        } else {
            albumView.ivCover.setImageURI(null);
        }
        // An empty name clears the recycled row's previous text.
        if (!StringUtils.isEmpty(listBannerItems.get(position).getName())) {
            albumView.tvName.setText(listBannerItems.get(position).getName());
        } else {
            albumView.tvName.setText("");
        }
        return convertView;
    }

    /**
     * Holder for one row's views, stored in the row's tag.
     */
    class AlbumView {
        SimpleDraweeView ivCover;
        TextView tvName;
        ImageView ivBg;
    }
}
