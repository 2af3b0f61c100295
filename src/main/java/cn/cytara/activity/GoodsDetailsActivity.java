/*
 * Shows the details screen for one goods item: it fetches details for the goodsId extra, then
 * fills the video, header, description, recommendations and share data. Each network reply reaches
 * onSuccess, which tags the body by its type with a message code and posts it to the handler; the
 * handler then renders details, applies collect or uncollect results, decides on download, or
 * opens sharing. goodsDetailsUseBean is the shared state that most other methods read, so they
 * assume details have loaded. A completed share, from the Tencent SDK or from the share listener,
 * ends in addShare, which reports it to the server.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.jzvd.OnVideoListener;
import cn.cytara.adapter.GoodsDetailsAdapter;
import cn.cytara.adapter.GoodsRecommendAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.wxapi.WXEntryActivity;
import cn.cytara.sousuilib.base.BaseApplication;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.ApplyBean;
import cn.cytara.sousuilib.bean.GoodsClassifyBean;
import cn.cytara.sousuilib.bean.GoodsDetailsUseBean;
import cn.cytara.sousuilib.bean.GoodsIdBean;
import cn.cytara.sousuilib.bean.ImagesBean;
import cn.cytara.sousuilib.bean.ShareBean;
import cn.cytara.sousuilib.bean.UserCancelCollectBean;
import cn.cytara.sousuilib.bean.UserCollectBean;
import cn.cytara.sousuilib.dialog.VipDialog;
import cn.cytara.sousuilib.flyn.Eyes;
import cn.cytara.sousuilib.listener.ShareListener;
import cn.cytara.sousuilib.utils.CategoryUtils;
import cn.cytara.sousuilib.utils.ImageUtils;
import cn.cytara.sousuilib.utils.InstallUtils;
import cn.cytara.sousuilib.utils.ShareUtils;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;
import cn.cytara.sousuilib.view.ShareView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;
import com.zenmelin.base.view.ScrollGridView;
import com.lxj.xpopup.XPopup;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Besides the screen itself, the activity is the listener for the video player, for the VIP
 * dialog's two buttons (goBuy and goVip), for Tencent SDK results, and for shares reported through
 * WXEntryActivity.shareListener while it is resumed.
 */
public class GoodsDetailsActivity extends BaseActivity implements OnVideoListener,VipDialog.VipListener,IUiListener, ShareListener {

    private SimpleDraweeView ivCover;
    private TextView tvGoodsTitle, tvVipStatus, tvGold, tvContent, tvPromotContent, tvBrowse, tvDown, tvCollect, tvAlbum;
    private TextView tvGoCollect, tvVip, tvBuy;
    private ImageView ivShare;
    private LinearLayout llVideo;
    private JzvdStd jzvdStd;
    private ListView lvDetails;
    private RelativeLayout rlPromat, rlCustom, rlCollect;
    /**
     * goodsId comes from the "goodsId" extra and is 0 when that extra is absent. categoryId is
     * derived only in setRecommends.
     */
    private int goodsId, categoryId;
    /**
     * Set only by handler case 1. It is assigned even when stateCode is non-zero or data is null,
     * so a failed load leaves a non-null bean with unusable data; many methods call getData() on
     * it without checking.
     */
    private GoodsDetailsUseBean goodsDetailsUseBean;
    private View headerView, footerView;
    private GoodsDetailsAdapter goodsDetailsAdapter;
    private ScrollGridView svGoods;
    private GoodsRecommendAdapter goodsRecommendAdapter;
    private ShareView shareView;
    private ShareBean shareBean;
    private VipDialog vipDialog;
    private Drawable ico_collect;
    private TextView tvDescribe;
    private UserCollectBean userCollectBean;
    private UserCancelCollectBean userCancelCollectBean;
    /**
     * Once fetched, it is kept. onShare checks whether it is null to decide between requesting a
     * goods id and opening the share popup directly.
     */
    private GoodsIdBean goodsIdBean;
    private ApplyBean applyBean;

    /**
     * Created on the activity's thread, so it processes messages on the main looper. That lets
     * every case touch views safely, after onSuccess has posted the reply body with a code that
     * says which bean type it is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //详情
                    goodsDetailsUseBean = (GoodsDetailsUseBean) msg.obj;
                    // Rendering runs only for stateCode 0 with data present. The four setters run
                    // in this order because setShare reads tvContent, which setGoodsDetails fills
                    // just before it.
                    if (goodsDetailsUseBean != null && goodsDetailsUseBean.getStateCode() == 0 && goodsDetailsUseBean.getData() != null) {
                        setVideoDetails();
                        setGoodsDetails();
                        setRecommends();
                        setShare();
                    }
                    break;
                case 2:
                    //收藏
                    userCollectBean = (UserCollectBean) msg.obj;
                    // A null body ends handling at this point; return and break have the same
                    // effect inside handleMessage.
                    if (userCollectBean == null) {
                        return;
                    }
                    ToastUtils.show(GoodsDetailsActivity.this,userCollectBean.getMsg());
                    // Both 0 and 30011 mark the item as collected, but only 0 changes the count.
                    // Example: collectNum 12 becomes 13 on code 0 and stays 12 on code 30011.
                    if (userCollectBean.getStateCode() == 0 || userCollectBean.getStateCode() == 30011) {
                        // If the details never loaded, getData() fails here; the exception is
                        // swallowed, so the toast still shows but the collect UI is unchanged.
                        try {
                            goodsDetailsUseBean.getData().setCollect(true);
                            setCollect();
                            if (userCollectBean.getStateCode() == 0){
                                goodsDetailsUseBean.getData().setCollectNum(goodsDetailsUseBean.getData().getCollectNum()+1);
                                tvCollect.setText(goodsDetailsUseBean.getData().getCollectNum()+"");
                            }
                        }catch (Exception error){

                        }
                    }
                    // Code 10008 sends the user to LoginActivity after the server message has been
                    // toasted.
                    if (userCollectBean.getStateCode() == 10008) {
                        goLogin(LoginActivity.class);
                    }
                    break;
                case 3:
                    //取消收藏
                    userCancelCollectBean = (UserCancelCollectBean) msg.obj;
                    if (userCancelCollectBean == null) {
                        return;
                    }
                    ToastUtils.show(GoodsDetailsActivity.this,userCancelCollectBean.getMsg());
                    // Mirrors the collect case: 0 and 30014 both clear the collected flag, and
                    // only 0 decrements the count, for example 13 down to 12.
                    if (userCancelCollectBean.getStateCode() == 0 || userCancelCollectBean.getStateCode() == 30014) {
                        try {
                            goodsDetailsUseBean.getData().setCollect(false);
                            setCollect();
                            if (userCancelCollectBean.getStateCode() == 0){
                                goodsDetailsUseBean.getData().setCollectNum(goodsDetailsUseBean.getData().getCollectNum()-1);
                                tvCollect.setText(goodsDetailsUseBean.getData().getCollectNum()+"");
                            }
                        }catch (Exception error){

                        }
                    }
                    if (userCancelCollectBean.getStateCode() == 10008) {
                        goLogin(LoginActivity.class);
                    }
                    break;
                case 4:
                    //应用
                    applyBean = (ApplyBean) msg.obj;
                    if (applyBean == null) {
                        return;
                    }
                    // The VIP or download decision in setApply only runs for stateCode 0 with data
                    // present. A 10008 reply shows its message and then goes to login.
                    if (applyBean.getStateCode() == 0 && applyBean.getData() != null ){
                        setApply();
                    }
                    if (applyBean.getStateCode() == 10008) {
                        ToastUtils.show(GoodsDetailsActivity.this,applyBean.getMsg());
                        goLogin(LoginActivity.class);
                    }
                    break;
                case 5:
                    //获取商品ID
                    goodsIdBean = (GoodsIdBean) msg.obj;
                    // The share link is the goods share base URL with the fetched goods id
                    // appended. showShare still runs when the id is missing, so the popup then
                    // opens with whatever data setShare stored earlier.
                    if (goodsIdBean != null && goodsIdBean.getData() != null && shareView != null){
                        shareView.setShareData(SharedUtils.getGoodsShareUrl(GoodsDetailsActivity.this)+goodsIdBean.getData().getGoodsId());
                    }
                    showShare();
                    break;
                case 6:
                    //分享
                    shareBean = (ShareBean) msg.obj;
                    break;
            }
        }
    };


    /**
     * Fills the share view with the title, the share base URL, a cover thumbnail URL with an
     * image-processing query appended, and "☞ " plus the tag line already written into tvContent.
     * It expects getCover() to be non-null.
     */
    private void setShare() {
        if (shareView != null){
            shareView.setShareData(goodsDetailsUseBean.getData().getTitle(),SharedUtils.getShareBaseUrl(this),
                    SharedUtils.getBaseImagesUrl(this)+
                            ImageUtils.getImgUrlName(goodsDetailsUseBean.getData().getCover().getImgUrl())+
                            "?imageMogr2/thumbnail/480x/gravity/North/crop/270x270",
                    "☞ "+tvContent.getText().toString());
        }
    }

    /**
     * Chooses between showing the VIP dialog and starting a download. Not applied with no VIP: the
     * non-member dialog. With VIP and useNum under 30: a daily-limit dialog. With useNum of 30 or
     * more: a five-minute throttle, then download. Applied: an expiry reminder when day is 7 or
     * less, otherwise download.
     */
    private void setApply() {
        if (!applyBean.getData().isApply()){
            if (applyBean.getData().getVip() == null){//非VIP
                vipDialog.setTvTitle("非会员用户");
                vipDialog.setTvContent("充值会员，全网资源免费使用");
                vipDialog.setTvGoodsBuy("购买模板");
                vipDialog.setTvVipRecharge("充值会员");
                vipDialog.show();
            }else {//VIP
                vipDialog.setTvTitle("会员用户提醒");
                if (applyBean.getData().getVip().getUseNum() < 30){
                    // The message shows useNum itself. For example, useNum 20 gives
                    // "今日20次下载已使用完毕".
                    vipDialog.setTvContent("今日"+applyBean.getData().getVip().getUseNum()+"次下载已使用完毕");
                    vipDialog.setTvGoodsBuy("购买模板");
                    vipDialog.setTvVipRecharge("升级会员");
                    vipDialog.show();
                }else {
                    long applyTime = SharedUtils.getApplyTime(this);
                    // 5*60*1000 is 300000 ms. Example: the last apply time was stored 120000 ms
                    // ago, so the difference is under 300000 and the too-frequent dialog shows
                    // instead of a download.
                    if (System.currentTimeMillis() - applyTime < 5*60*1000){
                        vipDialog.setTvContent("您的操作过于频繁，请稍后再试！");
                        // The recharge button is hidden and the buy button reads "确认". goBuy
                        // matches neither of its labels for that text, so tapping it only
                        // dismisses the dialog.
                        vipDialog.setVipVisibility(View.GONE);
                        vipDialog.setTvGoodsBuy("确认");
                        vipDialog.show();
                    }else {
                        // The timestamp is stored before the page opens, so a second tap within
                        // five minutes hits the throttle branch.
                        SharedUtils.setApplyTime(this,System.currentTimeMillis());
                        goDown();
                        
                    }
                }
            }
        }else {
            // For a day count of 7 or less the dialog's buy button reads "应用模板"; goBuy maps that
            // label to goDown, so the user can still download from the reminder.
            if (applyBean.getData().getDay() <= 7){
                vipDialog.setTvTitle("会员到期提醒");
                vipDialog.setTvContent("您的会员将于"+applyBean.getData().getDay()+"天后到期");
                vipDialog.setTvGoodsBuy("应用模板");
                vipDialog.setTvVipRecharge("续费会员");
                vipDialog.show();
            }else {
                SharedUtils.setApplyTime(this,System.currentTimeMillis());
                goDown();
                
            }
        }
    }

    /**
     * Opens the order web page in download mode with this goodsId. intent is a field inherited
     * from the base class and is overwritten on each jump.
     */
    private void goDown() {
        intent = new Intent(this,WebOrderActivity.class);
        intent.putExtra("title","会员下载");
        intent.putExtra("goodsId",goodsId);
        intent.putExtra("url","http://m.app.example/pages/order/status?down=1&vip=1");
        Jump(intent);
    }

    /**
     * The recommendation adapter is built only when the list exists. It receives the category id
     * that CategoryUtils maps from the item's categoryItemId.
     */
    private void setRecommends() {
        if (goodsDetailsUseBean.getData().getRecommends() != null) {
            categoryId = CategoryUtils.getCategoryId(goodsDetailsUseBean.getData().getCategoryItemId(),this);
            goodsRecommendAdapter = new GoodsRecommendAdapter(goodsDetailsUseBean.getData().getRecommends(),categoryId);
            svGoods.setAdapter(goodsRecommendAdapter);
        }
    }

    private void setGoodsDetails() {
    	if(!StringUtils.isEmpty(goodsDetailsUseBean.getData().getTitle())){
            tvGoodsTitle.setText(goodsDetailsUseBean.getData().getTitle());
        }
        // vip == 1 shows both the header VIP badge and the tvVip label; any other value hides
        // both.
        if (goodsDetailsUseBean.getData().getVip() == 1) {
            //vip商品
            tvVipStatus.setVisibility(View.VISIBLE);
            tvVip.setVisibility(View.VISIBLE);
        } else {
            tvVipStatus.setVisibility(View.GONE);
            tvVip.setVisibility(View.GONE);
        }
        if (goodsDetailsUseBean.getData().getGold() > 0) {
            // gold is shown divided by 10, so gold 120 shows "¥12". With zero or negative gold the
            // label depends on the vip flag instead.
            tvGold.setText("¥" + goodsDetailsUseBean.getData().getGold() / 10);
        } else {
            if (goodsDetailsUseBean.getData().getVip() == 1) {
                tvGold.setText("会员免费");
            } else {
                tvGold.setText("免费");
            }
        }
        // The album banner shows only when the album and its classify list both exist. setAlbum
        // reads that list without checking it again.
        if (goodsDetailsUseBean.getData().getAlbum() != null && goodsDetailsUseBean.getData().getAlbum().getClassifys() != null){
            tvAlbum.setVisibility(View.VISIBLE);
            setAlbum();
        }else {
            tvAlbum.setVisibility(View.GONE);
        }
        // Clearing first keeps a reload through Refresh from appending a second set of tags.
        // Example: format "pptx", 20 pages, scale "16:9" and size "5MB" give "#PPTX  #20页  #16:9
        // #5MB"; the page tag is always added.
        tvContent.setText("");
        if (goodsDetailsUseBean.getData().getInfo() != null) {
            if (!StringUtils.isEmpty(goodsDetailsUseBean.getData().getInfo().getGoodsFormat())){
                tvContent.append("#"+goodsDetailsUseBean.getData().getInfo().getGoodsFormat().toUpperCase()+"  ");
            }
            tvContent.append("#"+goodsDetailsUseBean.getData().getInfo().getPageNum()+"页  ");
            if (!StringUtils.isEmpty(goodsDetailsUseBean.getData().getInfo().getGoodsScale())){
                tvContent.append("#"+goodsDetailsUseBean.getData().getInfo().getGoodsScale()+"  ");
            }
            if (!StringUtils.isEmpty(goodsDetailsUseBean.getData().getInfo().getGoodsSize())){
                tvContent.append("#"+goodsDetailsUseBean.getData().getInfo().getGoodsSize());
            }
            // tvDescribe is set only for a non-empty description, so otherwise it keeps its layout
            // text.
            if(!StringUtils.isEmpty(goodsDetailsUseBean.getData().getInfo().getDescription())){
                tvDescribe.setText(goodsDetailsUseBean.getData().getInfo().getDescription());
            }
        }

        // Any exception from the collect state or the counters is swallowed, so those views keep
        // their previous text.
        try {
            setCollect();
            tvBrowse.setText(goodsDetailsUseBean.getData().getBrowseNum() + "");
            tvCollect.setText(goodsDetailsUseBean.getData().getCollectNum() + "");
            tvDown.setText(goodsDetailsUseBean.getData().getDownNum() + "");
        }catch (Exception error){

        }
    }

    /**
     * Sets the label and the left icon of the bottom collect button from the item's collect flag.
     * Both collect replies call it again after changing that flag.
     */
    private void setCollect() {
        if (goodsDetailsUseBean.getData().isCollect()){
            tvGoCollect.setText("已收藏");
            ico_collect = getResources().getDrawable(R.mipmap.ico_collect_small_p);
            /// 这一步必须要做,否则不会显示.
            ico_collect.setBounds(0, 0, ico_collect.getMinimumWidth(), ico_collect.getMinimumHeight());
            tvGoCollect.setCompoundDrawables( ico_collect, null, null, null);
        }else {
            tvGoCollect.setText("收藏");
            ico_collect = getResources().getDrawable(R.mipmap.ico_collect_small);
            /// 这一步必须要做,否则不会显示.
            ico_collect.setBounds(0, 0, ico_collect.getMinimumWidth(), ico_collect.getMinimumHeight());
            tvGoCollect.setCompoundDrawables( ico_collect, null, null, null);
        }
    }

    /**
     * With a video, the player area is shown, playback starts automatically and the standalone
     * share icon is hidden; without one, the share icon stays visible.
     */
    private void setVideoDetails() {
        if (goodsDetailsUseBean.getData().getInfo() != null && goodsDetailsUseBean.getData().getInfo().getVideo() != null) {
            llVideo.setVisibility(View.VISIBLE);
            jzvdStd.setUp(goodsDetailsUseBean.getData().getInfo().getVideo().getVideoAddr(), goodsDetailsUseBean.getData().getTitle());
            jzvdStd.startVideo();
            ivShare.setVisibility(View.GONE);
        }else {
            ivShare.setVisibility(View.VISIBLE);
        }
        if (goodsDetailsUseBean.getData().getCover() != null && !StringUtils.isEmpty(goodsDetailsUseBean.getData().getCover().getImgUrl())) {
            // One cover URI (base image URL, image file name, master suffix) is used for both the
            // player thumbnail and the header cover.
            Uri uri = Uri.parse(SharedUtils.getBaseImagesUrl(this)+
                    ImageUtils.getImgUrlName(goodsDetailsUseBean.getData().getCover().getImgUrl())+
                    SharedUtils.getMasterSuffix(this));
            jzvdStd.thumbImageView.setImageURI(uri);
            ivCover.setImageURI(uri);
        }
        if (goodsDetailsUseBean.getData().getCover() != null) {
            // The detail list adapter gets only the cover image. Setting it here also makes the
            // header and footer appear, since both are attached to lvDetails.
            listImages = new ArrayList<>();
            listImages.add(goodsDetailsUseBean.getData().getCover());
            goodsDetailsAdapter = new GoodsDetailsAdapter(listImages);
            lvDetails.setAdapter(goodsDetailsAdapter);
        }
    }

    private List<ImagesBean> listImages;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAlbum:
                //专辑模板
                try {
                    if (goodsDetailsUseBean.getData().getAlbum() != null){
                        intent = new Intent(this,AlbumListsActivity.class);
                        intent.putExtra("title",goodsDetailsUseBean.getData().getAlbum().getName());
                        intent.putExtra("bannerItemId",goodsDetailsUseBean.getData().getAlbum().getId());
                        intent.putExtra("price",goodsDetailsUseBean.getData().getAlbum().getPrice());
                        Jump(intent);
                    }
                }catch (Exception error){

                }
                break;
            case R.id.rlPromat:
                //充值VIP
                Jump(RechargeVipActivity.class);
                break;
            case R.id.rlCustom:
                //联系客服
                try {
                    // Opens a QQ chat URI with the item's pre-sale contact, or the default number
                    // when that is missing. Any exception is swallowed and the tap has no effect.
                    if (InstallUtils.isQQClientAvailable(this)) {
                        String qq = "mqqwpa://im/chat?chat_type=wpa&uin=";
                        // 优先使用商品的售前客服QQ，否则使用默认客服QQ
                        String preSale =
                                (goodsDetailsUseBean.getData().getCustomer() != null
                                        && !StringUtils.isEmpty(goodsDetailsUseBean.getData().getCustomer().getPre_sale()))
                                        ? goodsDetailsUseBean.getData().getCustomer().getPre_sale()
                                        : "123456789";
                        qq += preSale;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
                    } else {
                        ToastUtils.show(this, "未安装QQ");
                    }
                }catch (Exception e){

                }
                break;
            case R.id.tvBuy:
                //下载模板
                if (UserContants.userBean == null) {
                    ToastUtils.show(GoodsDetailsActivity.this,"请先登录");
                    Jump(LoginActivity.class);
                    return;
                }
                sendParams(apiAskService.goodsApply(),1);
                break;
            case R.id.ivShare:
                //分享
                onShare();
                break;
            case R.id.rlCollect:
                //收藏
                if (UserContants.userBean == null) {
                    ToastUtils.show(GoodsDetailsActivity.this,"请先登录");
                    Jump(LoginActivity.class);
                    return;
                }
                // The current collect flag picks the request: 2 cancels an existing collect, 1
                // adds a new one.
                if (goodsDetailsUseBean != null && goodsDetailsUseBean.getData() != null) {
                    onCollect(goodsDetailsUseBean.getData().isCollect() ? 2 : 1);
                }
                break;
        }
    }

    /**
     * Both requests send the same parameters, type "1" and keyId. The reply is routed by its bean
     * type to handler case 2 or 3, not by this type argument.
     */
    private void onCollect(int type){
        params = new HashMap<>();
        params.put("type","1");
        params.put("keyId",goodsId+"");
        if (type == 1) {
            sendParams(apiAskService.userCollect(params), 1);
        }else{
            sendParams(apiAskService.userCancelCollect(params), 1);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goods_details);
    }

    @Override
    public void initViews() {
        // Views inside goods_header and goods_footer must be looked up on those inflated views,
        // because they are not part of the activity layout until they are added to the list.
        llVideo = (LinearLayout) findViewById(R.id.llVideo);
        lvDetails = (ListView) findViewById(R.id.lvDetails);
        jzvdStd = (JzvdStd) findViewById(R.id.jz_video);
        headerView = LayoutInflater.from(this).inflate(R.layout.goods_header, null);
        ivCover = (SimpleDraweeView) headerView.findViewById(R.id.ivCover);
        tvGoodsTitle = (TextView) headerView.findViewById(R.id.tvGoodsTitle);
        tvVipStatus = (TextView) headerView.findViewById(R.id.tvVipStatus);
        tvGold = (TextView) headerView.findViewById(R.id.tvGold);
        tvVip = (TextView) headerView.findViewById(R.id.tvVip);
        tvContent = (TextView) headerView.findViewById(R.id.tvContent);
        rlPromat = (RelativeLayout) headerView.findViewById(R.id.rlPromat);
        tvPromotContent = (TextView) headerView.findViewById(R.id.tvPromotContent);
        tvBrowse = (TextView) headerView.findViewById(R.id.tvBrowse);
        tvDown = (TextView) headerView.findViewById(R.id.tvDown);
        tvCollect = (TextView) headerView.findViewById(R.id.tvCollect);
        tvAlbum = (TextView) headerView.findViewById(R.id.tvAlbum);
        rlCustom = (RelativeLayout) findViewById(R.id.rlCustom);
        rlCollect = (RelativeLayout) findViewById(R.id.rlCollect);
        tvGoCollect = (TextView) findViewById(R.id.tvGoCollect);
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        //初始化SimpleDraweeView宽高
        ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
        // Cover width is the screen width minus a 1/25 margin, with height at 16:9. Example: width
        // 1080 gives 1080 - 43 = 1037, and height 1037*9/16 = 583.
        layoutParams.width = (CytaraApplication.width - CytaraApplication.width / 25);
        layoutParams.height = layoutParams.width * 9 / 16;
        footerView = LayoutInflater.from(this).inflate(R.layout.goods_footer, null);
        tvDescribe = (TextView) footerView.findViewById(R.id.tvDescribe);
        svGoods = (ScrollGridView) footerView.findViewById(R.id.svGoods);
        // Header and footer are added here, before setVideoDetails calls setAdapter; older
        // ListView versions only accept a header added before the adapter is set.
        lvDetails.addHeaderView(headerView);
        lvDetails.addFooterView(footerView);
    }

    @Override
    public void initDatas() {
        Eyes.setStatusBarColor(this, Color.BLACK);
        // The share view and the VIP dialog are created before the details request, because the
        // handler and setApply use them once the replies arrive.
        shareView = new ShareView(this);
        shareView.setIUiListener(this);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        vipDialog = new VipDialog(this);
        vipDialog.setVipListener(this);
        jzvdStd.setShare(true);
        getGoodsDetails();
    }

    private void getGoodsDetails() {
        sendParams(apiAskService.goodsDetails(goodsId),2);
    }

    @Override
    public void setDatas() {
        // The video area takes the full screen width at 16:9. Example: 1080 gives a height of
        // 1080*9/16 = 607.
        ViewGroup.LayoutParams layoutParams = llVideo.getLayoutParams();
        layoutParams.width = BaseApplication.width;
        layoutParams.height = layoutParams.width * 9 / 16;
    }

    @Override
    public void setListener() {
        jzvdStd.setOnVideoListener(this);
        tvAlbum.setOnClickListener(this);
        rlPromat.setOnClickListener(this);
        rlCustom.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        // Tapping a recommendation opens another instance of this activity for that item's id. The
        // size check ignores positions outside the recommendation list.
        svGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (goodsDetailsUseBean.getData().getRecommends() != null && goodsDetailsUseBean.getData().getRecommends().size() > position) {
                    intent = new Intent(GoodsDetailsActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra("goodsId", goodsDetailsUseBean.getData().getRecommends().get(position).getId());
                    Jump(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player handles back, for example to leave fullscreen, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void ResumeDatas() {
        super.ResumeDatas();
        // Registers as the share listener only while this screen is resumed; onDestroy clears the
        // same static field.
        WXEntryActivity.shareListener = this;
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXEntryActivity.shareListener = null;
        Jzvd.releaseAllVideos();
    }

    private Message msg;

    /**
     * The body's class picks the handler code, 1 to 6. A body of any other type keeps what at 0,
     * which no case handles. sendMessage queues the work, so handling happens later on the main
     * loop.
     */
    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg = new Message();
        if (response.body() instanceof GoodsDetailsUseBean) {
            msg.what = 1;
        } else if (response.body() instanceof UserCollectBean){
            msg.what = 2;
        } else if (response.body() instanceof UserCancelCollectBean){
            msg.what = 3;
        } else if (response.body() instanceof ApplyBean){
            msg.what = 4;
        } else if (response.body() instanceof GoodsIdBean){
            msg.what = 5;
        } else if (response.body() instanceof ShareBean){
            msg.what = 6;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * Refresh repeats the details request; the reply goes through handler case 1 and re-renders
     * every section.
     */
    @Override
    public void Refresh() {
        getGoodsDetails();
    }

    @Override
    public void onShare() {
        // The share link needs a goods id looked up by title; once fetched it is reused. Without
        // loaded details there is no title, and the tap does nothing.
        if (goodsDetailsUseBean == null || goodsDetailsUseBean.getData() == null) {
            return;
        }
        if (goodsIdBean == null){
            // The reply comes back as handler case 5, which sets the share link and opens the
            // popup.
            sendParams(apiAskService.goodsId(goodsDetailsUseBean.getData().getTitle()),1);
        }else {
            showShare();
        }
    }

    private void showShare() {
        new XPopup.Builder(this).asCustom(shareView).show();
    }

    /**
     * Compares the album price with the items bought one by one. Example: goods with gold 100, 150
     * and 200 sum to 10+15+20 = 45; with an album price of 30 the saving shown is 15.
     */
    private void setAlbum() {
        double discountPrice = 0;
        for (GoodsClassifyBean bean : goodsDetailsUseBean.getData().getAlbum().getClassifys()){
            discountPrice += bean.getGoods().getGold()/10;
        }
        String text = "当前商品存在于<font color='#ff9933'>〖"+goodsDetailsUseBean.getData().getAlbum().getName()+"〗</font>专辑里，购买此专辑，只要&nbsp;<font color='#fd3456'>¥&nbsp;"+goodsDetailsUseBean.getData().getAlbum().getPrice()+"</font>";
        // The saving and the "查看详情" link are added only when the items cost more in total than the
        // album.
        if (discountPrice - goodsDetailsUseBean.getData().getAlbum().getPrice() >0){
            text +="&nbsp;&nbsp;&nbsp;立省&nbsp;<font color='#bbbbbb'>¥&nbsp;"+(discountPrice - goodsDetailsUseBean.getData().getAlbum().getPrice())+"</font>"+
                    "&nbsp;&nbsp;&nbsp;&nbsp;<u>查看详情</u>"+
                    "&nbsp;>";
        }
        // Html.fromHtml turns the font, u and &nbsp; markup into styled text for the banner.
        tvAlbum.setText(Html.fromHtml(text));

    }

    /**
     * Acts on the dialog's current button label. "应用模板" downloads directly. "购买模板" opens the order
     * page when gold is 10 or more, and the VIP reminder page otherwise. Any other label only
     * dismisses the dialog.
     */
    @Override
    public void goBuy() {
        if (vipDialog.getTvGoodsBuy().equals("应用模板")){
            goDown();
        }else if (vipDialog.getTvGoodsBuy().equals("购买模板")){
            if (goodsDetailsUseBean.getData().getGold() >= 10){
                intent = new Intent(this,OrderActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("keyId",goodsId);
                Jump(intent);
            }else {
                Jump(VipRemindActivity.class);
            }
        }
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
    }

    @Override
    public void goVip() {
        Jump(RechargeVipActivity.class);
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
    }

    /**
     * Parses the Tencent SDK response as JSON and reports the share to the server only when "ret"
     * is "0". Parse failures are only logged.
     */
    @Override
    public void onComplete(Object response) {
        if (response == null) {
            return;
        }
        try {
            JSONObject jsonResponse = new JSONObject(response.toString());
            if (jsonResponse != null && jsonResponse.has("ret")) {
                if (jsonResponse.getString("ret").equals("0")){
                    addShare();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the Tencent SDK with this activity as its IUiListener, so the SDK's
        // outcome arrives in onComplete, onError or onCancel.
        if (requestCode == 11103 || resultCode == RESULT_OK) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * This is the ShareListener success callback, reached through WXEntryActivity.shareListener;
     * like a successful onComplete, it reports the share.
     */
    @Override
    public void onSuccess() {
        addShare();
    }

    /**
     * Reports the share for this goodsId with the static ShareUtils.shareType. The reply comes
     * back as a ShareBean and is stored by handler case 6.
     */
    private void addShare(){
        params = new HashMap<>();
        params.put("keyId",goodsId+"");
        params.put("type","1");
        params.put("shareType",ShareUtils.shareType+"");
        sendParams(apiAskService.share(params), 0);
    }
}
