/*
 * Shows one album: its goods list under an inflated price header, plus bottom buttons for buying,
 * collecting and contacting support. initDatas reads the album id, title and price from the
 * intent, paints a provisional buy label and requests the details. Network replies reach
 * onSuccess, which tags them by body class and posts them to the handler, so views change on the
 * main thread. A detail reply fills bannerGoodsListsBean, the shared state that the title, list,
 * collect button, price header and support contact all read. Collect and cancel replies flip its
 * collect flag in place and repaint only the collect button.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.adapter.GoodsAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.BannerGoodsListsBean;
import cn.cytara.sousuilib.bean.GoodsBean;
import cn.cytara.sousuilib.bean.GoodsClassifyBean;
import cn.cytara.sousuilib.bean.UserCancelCollectBean;
import cn.cytara.sousuilib.bean.UserCollectBean;
import cn.cytara.sousuilib.utils.CategoryUtils;
import cn.cytara.sousuilib.utils.InstallUtils;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;
import cn.cytara.sousuilib.view.XListView;
import cn.cytara.sousuilib.view.core.PLA_AdapterView;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class AlbumListsActivity extends BaseActivity implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
    private View headerView;//头布局
    private XListView lvGoods;
    private TextView tvAlbumPrice,tvBuy;//头布局的专辑价格,专辑购买按钮

    private RelativeLayout rlCustom,rlCollect;//底部客服、收藏布局
    private TextView tvGoCollect,tvBottomBuy;
    private Drawable ico_collect;


    private GoodsAdapter goodsAdapter;

    private String title;
    private int bannerItemId;

    private List<GoodsBean> listGoods;//专辑内商品列表

    private double price;

    private Message msg;

    private BannerGoodsListsBean bannerGoodsListsBean;//专辑详情实体

    private UserCollectBean userCollectBean;//用户收藏实体
    private UserCancelCollectBean userCancelCollectBean;//取消收藏实体

    /**
     * Message codes are 1 for album details, 2 for a collect reply and 3 for a cancel-collect
     * reply. Any other code is ignored, including the 0 left by an unrecognized body.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1://专辑详情
                    bannerGoodsListsBean = (BannerGoodsListsBean) message.obj;
                    if (bannerGoodsListsBean != null && bannerGoodsListsBean.getStateCode() == 0) {
                        if (bannerGoodsListsBean.getData() != null) {
                            // setGoodsLists must run before setAlbumPrice, because setAlbumPrice
                            // iterates listGoods and would meet a null list otherwise. All four
                            // steps need getData() to be non-null, which is why the guard above
                            // comes first.
                            setDetailsInfo();
                            setGoodsLists();
                            setCollect();
                            setAlbumPrice();
                        }
                    }
                    break;
                case 2://用户收藏
                    userCollectBean = (UserCollectBean) message.obj;
                    if (userCollectBean != null) {
                        ToastUtils.show(AlbumListsActivity.this,userCollectBean.getMsg());

                        // Codes 0 and 30011 are both treated as the album now being collected,
                        // while code 10008 sends the user to log in instead.
                        if (userCollectBean.getStateCode() == 0||userCollectBean.getStateCode()==30011) {
                            // The catch swallows any failure here, for example a reply arriving
                            // while bannerGoodsListsBean is still null. In that case the toast is
                            // the only feedback.
                            try
                            {
                                bannerGoodsListsBean.getData().setCollect(true);
                                setCollect();
                            }catch(Exception e){}
                        }

                        if(userCollectBean.getStateCode()==10008)
                        {
                            goLogin(LoginActivity.class);
                        }
                    }
                    break;
                case 3://取消收藏
                    userCancelCollectBean = (UserCancelCollectBean) message.obj;
                    if (userCancelCollectBean != null) {
                        ToastUtils.show(AlbumListsActivity.this,userCancelCollectBean.getMsg());

                        // This mirrors the collect case: codes 0 and 30014 clear the flag, and
                        // 10008 asks the user to log in.
                        if (userCancelCollectBean.getStateCode() == 0||userCancelCollectBean.getStateCode()==30014) {
                            try
                            {
                                bannerGoodsListsBean.getData().setCollect(false);
                                setCollect();
                            }catch(Exception e){}
                        }

                        if(userCancelCollectBean.getStateCode()==10008)
                        {
                            goLogin(LoginActivity.class);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void setDatas() {

    }

    //获取专辑详情
    private void getBannerGoodsLists()
    {
        // Tag 2 marks this request, but onSuccess still routes the reply by its body class, not by
        // the tag.
        sendParams(apiAskService.bannerGoodsLists(SharedUtils.getKey(this),bannerItemId),2);
    }

    //设置详情信息
    private void setDetailsInfo()
    {
        // The server name replaces the intent title only when it is non-empty. The server price
        // always replaces the intent price, so for example 99.0 gives the label "¥99.0 购买专辑".
        if(!StringUtils.isEmpty(bannerGoodsListsBean.getData().getName()))
            setTitle(bannerGoodsListsBean.getData().getName());

        price = bannerGoodsListsBean.getData().getPrice();

        tvBottomBuy.setText("¥"+price+" "+"购买专辑");
    }

    //设置是否收藏
    private void setCollect()
    {
        // Both branches set bounds from the drawable's minimum size, because setCompoundDrawables
        // draws nothing without bounds.
        if(bannerGoodsListsBean.getData().isCollect())
        {
            tvGoCollect.setText("已收藏");
            ico_collect = getResources().getDrawable(R.mipmap.ico_collect_small_p);
            ico_collect.setBounds(0, 0, ico_collect.getMinimumWidth(), ico_collect.getMinimumHeight());
            tvGoCollect.setCompoundDrawables(ico_collect, null, null, null);
        }else{
            tvGoCollect.setText("收藏");
            ico_collect = getResources().getDrawable(R.mipmap.ico_collect_small);
            ico_collect.setBounds(0, 0, ico_collect.getMinimumWidth(), ico_collect.getMinimumHeight());
            tvGoCollect.setCompoundDrawables(ico_collect, null, null, null);
        }
    }

    //设置专辑内商品列表
    private void setGoodsLists()
    {
        // Each classify entry contributes exactly one goods item, in server order, and the list is
        // rebuilt on every detail reply.
        listGoods = new ArrayList<>();
        for(GoodsClassifyBean goodsClassifyBean:bannerGoodsListsBean.getData().getClassifys())
            listGoods.add(goodsClassifyBean.getGoods());

        // The category id defaults to 1 for an empty album. Otherwise the first item's category
        // decides it for the whole adapter.
        int categoryId = 1;

        if(listGoods.size()>0)
        {
            categoryId = CategoryUtils.getCategoryId(listGoods.get(0).getCategoryItemId(),this);
        }

        goodsAdapter = new GoodsAdapter(listGoods,categoryId,CytaraApplication.width);
        lvGoods.setAdapter(goodsAdapter);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_album_lists);
    }

    @Override
    public void initViews() {
        lvGoods = (XListView) findViewById(R.id.lvGoods);
        tvAlbumPrice = (TextView) findViewById(R.id.tvAlbumPrice);
        tvBuy = (TextView) findViewById(R.id.tvBuy);

        rlCustom = (RelativeLayout) findViewById(R.id.rlCustom);
        rlCollect = (RelativeLayout) findViewById(R.id.rlCollect);

        tvGoCollect = (TextView) findViewById(R.id.tvGoCollect);
        tvBottomBuy = (TextView) findViewById(R.id.tvBottomBuy);

        // Adding this header shifts the adapter positions of the goods rows, and onItemClick
        // compensates with an offset of 2.
        headerView = LayoutInflater.from(this).inflate(R.layout.album_header, null);
        lvGoods.addHeaderView(headerView);
    }

    @Override
    public void initDatas() {
        // Missing extras fall back to a null title, album id 0 and price 0.0. The bottom label is
        // pre-filled only when a title was passed; otherwise it waits for the detail reply.
        title = getIntent().getStringExtra("title");
        bannerItemId = getIntent().getIntExtra("bannerItemId", 0);
        price = getIntent().getDoubleExtra("price",0.00);

        if(!StringUtils.isEmpty(title))
        {
            setTitle(title);
            tvBottomBuy.setText("¥"+price+" "+"购买专辑");
        }

        getBannerGoodsLists();

    }

    //设置专辑价格
    private void setAlbumPrice()
    {
        // Sums each item's gold divided by 10 and shows the saving only when that sum exceeds the
        // album price. For example, gold of 300 and 200 gives 30 + 20 = 50.0, so with a price of
        // 40.0 the header reads "购买此专辑 ¥40.0 立省¥10.0".
        double goldPrice = 0.00;
        for(GoodsBean goodsBean:listGoods)
            goldPrice += goodsBean.getGold()/10;

        String price_Html = "购买此专辑"+"<font color='"+"#fd3456"+"'>&nbsp;"+"¥"+price+"</font>";
        if(goldPrice-price>0)
            price_Html+="&nbsp;&nbsp;"+"<font color='"+"#bbbbbb"+"'>"+"立省¥"+(goldPrice-price)+"</font>";
        tvAlbumPrice.setText(Html.fromHtml(price_Html));
    }

    @Override
    public void setListener() {
        // Pull refresh and load-more are switched off, but the listener is still registered, so
        // onRefresh and onLoadMore only close indicators if the list fires them anyway.
        lvGoods.setPullRefreshEnable(false);
        lvGoods.setPullLoadEnable(false);
        lvGoods.setXListViewListener(this);
        lvGoods.setOnItemClickListener(this);

        // Every click target routes to this activity's onClick, which switches on the view id.
        tvBuy.setOnClickListener(this);

        rlCustom.setOnClickListener(this);
        rlCollect.setOnClickListener(this);

        tvBottomBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBuy://购买专辑
                goBuy();
                break;
            case R.id.rlCustom://在线客服
                try {
                    if (InstallUtils.isQQClientAvailable(this)) {
                        // This fallback chat number is used when the details carry no non-empty
                        // course_sale contact.
                        String qq = "100000001";

                        if(bannerGoodsListsBean.getData().getCustomer()!=null&&!StringUtils.isEmpty(bannerGoodsListsBean.getData().getCustomer().getCourse_sale()))
                            qq = bannerGoodsListsBean.getData().getCustomer().getCourse_sale();

                        // Opens the chat through a URI scheme with ACTION_VIEW. Any exception is
                        // swallowed silently, for example when the details are not yet loaded or
                        // nothing handles the scheme.
                        final String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else
                        ToastUtils.show(this, "未安装QQ");
                } catch (Exception e) {
                }
                break;
            case R.id.rlCollect://收藏专辑
                // Login is checked first, so a logged-out tap never reaches the details check
                // below.
                if(UserContants.userBean==null)
                {
                    ToastUtils.show(this,"请先登录");
                    Jump(LoginActivity.class);
                    return;
                }

                // Without loaded details the collect state is unknown, so the tap does nothing.
                if(bannerGoodsListsBean==null||bannerGoodsListsBean.getData()==null)
                    return;

                // Type 1 requests a collect; an already collected album sends 2, which goCollect
                // turns into a cancel.
                int type = 1;
                if(bannerGoodsListsBean.getData().isCollect())
                    type = 2;

                goCollect(type);
                break;
            case R.id.tvBottomBuy://购买专辑
                goBuy();
                break;
        }
    }

    //购买专辑
    private void goBuy()
    {
        // Ordering also requires login. The order screen receives type 4 and the album id as
        // keyId.
        if(UserContants.userBean==null)
        {
            ToastUtils.show(this,"请先登录");
            Jump(LoginActivity.class);
            return;
        }

        intent = new Intent(this,OrderActivity.class);
        intent.putExtra("type",4);
        intent.putExtra("keyId",bannerItemId);
        Jump(intent);
    }

    //收藏或取消收藏专辑(1:收藏,其他:取消收藏)
    private void goCollect(int type)
    {
        // Both requests send the same body, type "3" with the album id as keyId, and both use tag
        // 1. Only the endpoint differs, and onSuccess tells the replies apart by their class.
        params = new HashMap<>();
        params.put("type","3");
        params.put("keyId",bannerItemId+"");
        if(type==1)
            sendParams(apiAskService.userCollect(params),1);
        else
            sendParams(apiAskService.userCancelCollect(params),1);
    }

    @Override
    public void Refresh() {
        // Re-requests the details, which reruns every painter in handler case 1 and rebuilds the
        // adapter.
        getBannerGoodsLists();
    }

    @Override
    public void onRefresh() {
        // Only closes the refresh indicator after 500 ms; no data is reloaded here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvGoods.stopRefresh();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvGoods.stopLoadMore();
            }
        }, 500);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Rows 0 and 1 are not goods. Position 2 maps to listGoods index 0, and position 5 maps to
        // index 3.
        if (position < 2)
            return;

        intent = new Intent(this,GoodsDetailsActivity.class);
        intent.putExtra("goodsId",listGoods.get(position-2).getId());
        Jump(intent);
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {

    }

    @Override
    public void onSuccess(Response response, int tag) {
        super.onSuccess(response, tag);

        // A fresh Message is created for each reply, because a sent Message belongs to the queue
        // until it is handled.
        msg = new Message();

        // A body matching none of the three classes keeps what at 0, which the handler ignores.
        if(response.body() instanceof BannerGoodsListsBean)
        {
            msg.what = 1;
        }else if(response.body() instanceof UserCollectBean)
        {
            msg.what = 2;
        }else if(response.body() instanceof UserCancelCollectBean)
        {
            msg.what = 3;
        }

        msg.obj = response.body();
        handler.sendMessage(msg);

    }



}
