/*
 * Builds a home screen: a list of featured goods whose header is an image carousel. initViews must
 * run first, since it creates the carousel that initDatas, setDatas and setListener all use. Two
 * requests, both sent with action 0, return through onSuccess, which tells them apart by body type
 * and posts them to the handler. The handler fills the list adapter from the featured data or
 * feeds the carousel from group 5 of the banner data. The loader field draws each carousel image,
 * and taps on goods cells and on carousel items open detail and list screens.
 */
package cn.cytara.ei.ppt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.activity.TestGoodsDetailsActivity;
import cn.cytara.ei.ppt.activity.TestGoodsListActivity;
import cn.cytara.ei.ppt.adapter.TestHomeGoodsAdapter;
import cn.cytara.ei.ppt.bean.BannerBean;
import cn.cytara.ei.ppt.bean.BannerItemBean;
import cn.cytara.ei.ppt.bean.BannersBean;
import cn.cytara.ei.ppt.bean.HomeSelectsBean;
import cn.cytara.sousuilib.base.BaseApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmelin.base.util.StringUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

import retrofit2.Response;

public class TestHomeFragment extends TestBaseFragment {
    private ListView lvHome;
    private Banner banner;
    private View headerView;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * 所有精选分类
     */
    private String ids = "1";
    /**
     * 所有轮播图的ID，默认5是首页轮播图
     */
    private String bannerIds = "5,2";
    private TestHomeGoodsAdapter homeGoodsAdapter;
    private HomeSelectsBean homeSelectsBean;
    private BannersBean bannersBean;
    private Message msg;
    /**
     * Stays null until a banner response with a group of id 5 arrives; the carousel only starts
     * after that.
     */
    List<BannerItemBean> listBanners = null;

    /**
     * Both cases act the same: the view's tag must be an Integer index into the first group's
     * selects, so homeSelectsBean must already be loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLeftGoods:
                intent = new Intent(getActivity(), TestGoodsDetailsActivity.class);
                // For example, a tag of 3 opens details for the fourth featured item of the first
                // group, passing its id as goodsId.
                intent.putExtra("goodsId", homeSelectsBean.getData().get(0).getSelects().get((Integer) v.getTag()).getId());
                Jump(intent);
                break;
            case R.id.llRightGoods:
                intent = new Intent(getActivity(), TestGoodsDetailsActivity.class);
                intent.putExtra("goodsId", homeSelectsBean.getData().get(0).getSelects().get((Integer) v.getTag()).getId());
                Jump(intent);
                break;
        }
    }

    @Override
    public void setContentView() {
        layout = R.layout.fragment_test_home;
    }

    @Override
    public void initViews() {
        lvHome = (ListView) view.findViewById(R.id.lvHome);
        // Inflated without a parent and added as a list header, so the carousel scrolls with the
        // goods and sits above the adapter's rows.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.test_home_banner, null);
        banner = (Banner) headerView.findViewById(R.id.banner);
        lvHome.addHeaderView(headerView);
    }

    @Override
    public void initDatas() {
        setTitle("首页");
        //设置图片加载器
        banner.setImageLoader(loader);
        // Each slide stays for 4000 ms before the carousel moves on.
        banner.setDelayTime(4000);
        getBanners();
    }

    @Override
    public void setDatas() {
        // Uses the same action code 0 as the banner request, so the two replies are told apart
        // only by their body type in onSuccess.
        sendParams(apiAskService.homeSelects(ids), 0);
        // Sets the carousel to BaseApplication.width and half that height, a 2:1 box; for example,
        // a width of 1080 gives a height of 540.
        layoutParams = banner.getLayoutParams();
        layoutParams.width = BaseApplication.width;
        layoutParams.height = layoutParams.width / 2;
    }

    private void getBanners() {
        sendParams(apiAskService.banners(bannerIds), 0);
    }

    @Override
    public void setListener() {
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only items of type 1 respond to taps; their url field is passed on as the
                // category id for the goods list, and other types do nothing.
                if (listBanners.get(position).getType() == 1) {
                    intent = new Intent(getActivity(), TestGoodsListActivity.class);
                    intent.putExtra("categoryId", listBanners.get(position).getUrl());
                    Jump(intent);
                }
            }
        });
    }

    @Override
    public void onSuccess(Response response, int action) {
        super.onSuccess(response, action);
        // A new Message is made for each reply because a sent Message belongs to the queue until
        // it is handled; a body of neither type is still sent, with what left at 0, and matches no
        // case.
        msg = new Message();
        if (response.body() instanceof HomeSelectsBean) {
            msg.what = 1;
        } else if (response.body() instanceof BannersBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        // Hands the body to the handler, so the views are updated on the handler's looper thread
        // rather than on the thread that delivered the reply.
        handler.sendMessage(msg);
    }

    @Override
    public void ResumeDatas() {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    homeSelectsBean = (HomeSelectsBean) msg.obj;
                    if (homeSelectsBean != null) {
                        // Accepted only with stateCode 0 and at least one group; only the first
                        // group's selects go to the adapter, and the fragment is handed over to
                        // receive cell clicks.
                        if (homeSelectsBean.getStateCode() == 0 && homeSelectsBean.getData() != null && homeSelectsBean.getData().size() > 0) {
                            homeGoodsAdapter = new TestHomeGoodsAdapter(homeSelectsBean.getData().get(0).getSelects(), TestHomeFragment.this);
                            lvHome.setAdapter(homeGoodsAdapter);
                        }
                    }
                    break;
                case 2:
                    bannersBean = (BannersBean) msg.obj;
                    if (bannersBean != null) {
                        if (bannersBean.getStateCode() == 0&&bannersBean.getData()!=null&&bannersBean.getData().size()>0) {
                            // Keeps the items of the last group whose id is 5; other groups, such
                            // as 2, are ignored, and if none has id 5 the earlier list is kept.
                            for (BannerBean bean : bannersBean.getData()) {
                                if (bean.getId() == 5) {
                                    listBanners = bean.getItems();
                                }
                            }
                            if (listBanners != null) {
                                banner.setImages(listBanners);
                                banner.start();
                            }
                        }
                    }
                    break;
            }
        }
    };

    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Each path is one element of the list given to setImages, so it is a BannerItemBean.
            BannerItemBean bean = (BannerItemBean) path;
            // When there is no cover or its URL is empty, nothing is loaded and the view keeps
            // whatever it showed before.
            if (bean != null && bean.getCover() != null && !StringUtils.isEmpty(bean.getCover().getImgUrl())) {
                // The same default banner image serves as both the placeholder while loading and
                // the fallback on error.
                RequestOptions options = new RequestOptions()
                        .error(R.mipmap.ico_defalut_banner)
                        .placeholder(R.mipmap.ico_defalut_banner);
                Glide.with(context).load(bean.getCover().getImgUrl()).apply(options).into(imageView);
            }
        }
    };
}
