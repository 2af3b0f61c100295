/*
 * Shows an order and starts its payment. initDatas either loads an existing order (orderId above
 * zero) or creates one from the intent's type, keyId and source. onSuccess posts each reply to the
 * handler: what 1 is an order, which setOrder uses to fill the views and derive price, couponId
 * and the coupon types filter; what 2 is a payment reply, which opens WebOrderActivity with the
 * pay URL. The user picks a pay way and an optional coupon, which comes back through
 * onActivityResult, before btnPay sends orderPay. On resume, the static WebOrderActivity.payStatus
 * flag closes this page.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.CouponBean;
import cn.cytara.sousuilib.bean.CreateOrderBean;
import cn.cytara.sousuilib.bean.OrderPayBean;
import cn.cytara.sousuilib.utils.EncodingUtils;
import cn.cytara.sousuilib.utils.ImageUtils;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

import retrofit2.Response;

/**
 * Describe: 订单页
 */
public class OrderActivity extends BaseActivity {
    /**
     * Serves as the coupon picker's request code, as its "code" extra and as the result code
     * onActivityResult expects back; results with any other code are ignored.
     */
    private final static int COUPONSELECT = 1002;
    /**
     * Set from each order reply in handler case 1; btnPay and case 2 read its data id, so a pay
     * reply assumes an order was already loaded.
     */
    private CreateOrderBean createOrderBean;
    private Button btnPay;
    private TextView tvNo, tvTime, tvOrderTitle, tvPrice, tvTotal, tvAlipay, tvWeixin, tvCouponVal;
    private SimpleDraweeView ivCover;
    private RelativeLayout rlAlipaySelect, rlWeixinSelect, rlCoupon;
    private ImageView ivalipaySelect, ivWeixinSelect;
    private OrderPayBean orderPayBean;
    /**
     * type and keyId come from the launching intent and are reused when building the payment page
     * intent; an orderId above zero means an existing order is loaded instead of created.
     */
    private int type, keyId, orderId;
    private String source;
    /**
     * Formats the total after a coupon with one decimal: 30 - 5.5 gives "24.5", 30 - 5 gives
     * "25.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * 支付方式（1：支付宝 2：微信）
     */
    private int payWay = 1, couponId = 0;
    /**
     * Item price chosen in setOrder before any coupon; onActivityResult subtracts the picked
     * coupon's face value from it. couponId stays 0 unless a coupon arrives, and 0 is then what
     * orderPay receives.
     */
    private double price;
    /**
     * Comma-separated coupon types passed to the coupon picker, derived from the order type in
     * setOrder; null until an order has loaded.
     */
    private String types;
    /**
     * Built on the thread that creates the activity, so response bodies handed over by onSuccess
     * update the views from that looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    createOrderBean = (CreateOrderBean) msg.obj;
                    if (createOrderBean != null) {
                        if (createOrderBean.getStateCode() == 0) {
                            if (createOrderBean.getData() != null) {
                                setOrder();
                            }
                        } else {
                            ToastUtils.show(OrderActivity.this, createOrderBean.getMsg());
                            // Besides the toast, state code 10008 closes this page and opens the
                            // login screen.
                            if (createOrderBean.getStateCode() == 10008) {
                                finish();
                                goLogin(LoginActivity.class);
                            }
                        }
                    }
                    break;

                case 2:
                    orderPayBean = (OrderPayBean) msg.obj;
                    if (orderPayBean != null) {
                        if (orderPayBean.getStateCode() == 0 && orderPayBean.getData() != null) {
                            // Opens the payment page only when the reply has a URL and its message
                            // equals "success" ignoring case; any other state-0 reply does
                            // nothing.
                            if (!StringUtils.isEmpty(orderPayBean.getData().getUrl())
                                    && !StringUtils.isEmpty(orderPayBean.getData().getMsg()) && orderPayBean.getData().getMsg().toLowerCase().equals("success")) {

                                intent = new Intent(OrderActivity.this, WebOrderActivity.class);
                                intent.putExtra("title", "订单支付");
                                intent.putExtra("orderId", createOrderBean.getData().getId());
                                // The item id goes under "keyId" for type 4 and under "goodsId"
                                // for type 1; other types send only the order id.
                                if (type == 4) {
                                    intent.putExtra("keyId", keyId);
                                } else if (type == 1) {
                                    intent.putExtra("goodsId", keyId);
                                }

                                // For payWay 2 the returned URL is percent-encoded and passed as
                                // the payUrl query parameter of a fixed page instead of being
                                // loaded directly.
                                if (payWay == 2) {
                                    intent.putExtra("url", "http://m.app.payhost.example/pages/wxpay/wxpay?payUrl=" + EncodingUtils.encodeURIComponent(orderPayBean.getData().getUrl()));
                                } else {
                                    intent.putExtra("url", orderPayBean.getData().getUrl());
                                }

                                Jump(intent);
                            }
                        } else {
                            ToastUtils.show(OrderActivity.this, orderPayBean.getMsg());
                        }
                    }
                    break;
            }
        }
    };
    private Message msg;

    /**
     * Fills the views from createOrderBean, whose data the caller has already checked for null;
     * empty text fields keep their layout text.
     */
    private void setOrder() {

        if (!StringUtils.isEmpty(createOrderBean.getData().getNo()))
            tvNo.setText("订单号:" + createOrderBean.getData().getNo());
        if (!StringUtils.isEmpty(createOrderBean.getData().getTitle()))
            tvOrderTitle.setText(createOrderBean.getData().getTitle());
        if (!StringUtils.isEmpty(createOrderBean.getData().getCreateTime()))
            tvTime.setText(createOrderBean.getData().getCreateTime());

        if (!StringUtils.isEmpty(createOrderBean.getData().getCoverUrl())) {
            // The cover path is reduced by ImageUtils.getImgUrlName, prefixed with the stored
            // image base URL and given a fixed query string.
            Uri uri = Uri.parse(SharedUtils.getBaseImagesUrl(this) + ImageUtils.getImgUrlName(createOrderBean.getData().getCoverUrl()) + "?imageMogr2/thumbnail/320x/crop/x180");
            ViewGroup.LayoutParams lp = ivCover.getLayoutParams();
            // Cover is a third of the screen width minus a twentieth, at 16:9: a width of 1080
            // gives 360 - 54 = 306 wide and 306 * 9 / 16 = 172 high with integer division.
            lp.width = CytaraApplication.width / 3 - CytaraApplication.width / 20;
            lp.height = lp.width * 9 / 16;
            ivCover.setLayoutParams(lp);
            ivCover.setImageURI(uri);
        }

        // Any exception in the steps below is caught and dropped, so the later steps (coupon row,
        // types) are skipped when an earlier one throws.
        try {
            // The total starts as the order price, while tvPrice shows the item price; the two may
            // differ until a coupon is picked.
            tvTotal.setText("¥ " + createOrderBean.getData().getPrice());

            // Item price comes from the first attached item present, in the order goods, course,
            // vip, banner item, and falls back to the order price.
            if (createOrderBean.getData().getGoods() != null) {
                price = createOrderBean.getData().getGoods().getGold() / 10;
            } else if (createOrderBean.getData().getCourse() != null) {
                price = createOrderBean.getData().getCourse().getPrice();
            } else if (createOrderBean.getData().getVip() != null) {
                price = createOrderBean.getData().getVip().getPrice();
            } else if (createOrderBean.getData().getBanner_item() != null) {
                price = createOrderBean.getData().getBanner_item().getPrice();
            } else {
                price = createOrderBean.getData().getPrice();
            }
            tvPrice.setText("¥" + price);

            /*有优惠券时显示*/
            if (createOrderBean.getData().getCoupon() != null || createOrderBean.getData().isCoupon()) {
                // The row was hidden in initDatas; it appears when the order carries a coupon or
                // its coupon flag is set, and a carried coupon is preselected for payment.
                rlCoupon.setVisibility(View.VISIBLE);
                if (createOrderBean.getData().getCoupon()!=null){
                    couponId=createOrderBean.getData().getCoupon().getId();
                    tvCouponVal.setText("¥ "+createOrderBean.getData().getCoupon().getFaceVal());
                }

            }

            /*使用类型*/
            if (createOrderBean.getData().getType() == 1) {
                // Order type 1 maps to "1,4", 2 to "2,4", 4 to "3,4" and anything else to "4"
                // alone.
                types = "1,4";
            } else if (createOrderBean.getData().getType() == 2) {
                types = "2,4";
            } else if (createOrderBean.getData().getType() == 4) {
                types = "3,4";
            } else {
                types = "4";
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCoupon:
                // Opens the coupon picker for a result; the chosen coupon comes back through
                // onActivityResult.
                intent = new Intent(this, MyCouponActivity.class);
                intent.putExtra("code", COUPONSELECT);
                intent.putExtra("types",types);
                Jump(intent, COUPONSELECT);
                break;

            case R.id.rlAlipaySelect:
                payWay = 1;
                setSelectPay();
                break;

            case R.id.rlWeixinSelect:
                payWay = 2;
                setSelectPay();
                break;

            case R.id.btnPay:
                // Payment needs a logged-in user and a loaded order; without an order the page
                // closes.
                if (UserContants.userBean == null) {
                    ToastUtils.show(OrderActivity.this, "请先登录");
                    Jump(LoginActivity.class);
                    return;
                }
                if (createOrderBean == null) {
                    ToastUtils.show(this, "订单获取失败");
                    finish();
                    return;
                }
                // The payment request sends the order id, the chosen pay way and couponId, which
                // is 0 when no coupon was chosen.
                params = new HashMap<>();
                params.put("id", "" + createOrderBean.getData().getId());
                params.put("payWay", "" + payWay);
                params.put("couponId", "" + couponId);
                //微信支付
                if (payWay == 2) {
                    params.put("tradeType", "MWEB");
                }
                // onSuccess recognises the reply by its body type, not by this request number, so
                // using 1 here as for the order request does not mix them up.
                sendParams(apiAskService.orderPay(params), 1);
                break;
        }
    }

    /**
     * Resets both marks before setting one, so exactly one row shows as selected: payWay 1 marks
     * the first row and any other value the second.
     */
    private void setSelectPay() {
        ivalipaySelect.setImageResource(R.mipmap.ico_select);
        ivWeixinSelect.setImageResource(R.mipmap.ico_select);
        if (payWay == 1)
            ivalipaySelect.setImageResource(R.mipmap.ico_selected);
        else
            ivWeixinSelect.setImageResource(R.mipmap.ico_selected);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order);
    }

    @Override
    public void initViews() {
        tvNo = (TextView) findViewById(R.id.tvNo);
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivCover = (SimpleDraweeView) findViewById(R.id.ivCover);
        tvOrderTitle = (TextView) findViewById(R.id.tvOrderTitle);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        rlAlipaySelect = (RelativeLayout) findViewById(R.id.rlAlipaySelect);
        tvAlipay = (TextView) findViewById(R.id.tvAlipay);
        ivalipaySelect = (ImageView) findViewById(R.id.ivalipaySelect);
        rlWeixinSelect = (RelativeLayout) findViewById(R.id.rlWeixinSelect);
        tvWeixin = (TextView) findViewById(R.id.tvWeixin);
        ivWeixinSelect = (ImageView) findViewById(R.id.ivWeixinSelect);
        btnPay = (Button) findViewById(R.id.btnPay);
        rlCoupon = (RelativeLayout) findViewById(R.id.rlCoupon);
        tvCouponVal = (TextView) findViewById(R.id.tvCouponVal);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.order_name));
        type = getIntent().getIntExtra("type", 0);
        keyId = getIntent().getIntExtra("keyId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        source = getIntent().getStringExtra("source");
        // The coupon row stays hidden until setOrder finds a coupon.
        rlCoupon.setVisibility(View.GONE);
        // A positive orderId fetches that existing order; otherwise a new order is created from
        // type and keyId.
        if (orderId > 0) {
            sendParams(apiAskService.orderDetails(orderId), 1);
        } else {
            params = new HashMap<>();
            params.put("type", "" + type);
            params.put("keyId", "" + keyId);
            // Without a source extra, the source is the app_name string from the popup library's
            // resources followed by a fixed suffix.
            if (!StringUtils.isEmpty(source))
                params.put("source", source);
            else
                params.put("source", getString(com.lxj.xpopup.R.string.app_name)+"VIVO");
            sendParams(apiAskService.createOrder(params), 1);
        }
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void ResumeDatas() {
        // Set by WebOrderActivity; it is cleared first so a later order page is not closed by the
        // same flag. Only type 2 returns result 2005 with payStatus true to the caller.
        if (WebOrderActivity.payStatus) {
            WebOrderActivity.payStatus = false;
            if (type == 2) {
                intent = new Intent();
                intent.putExtra("payStatus", true);
                setResult(2005, intent);
            }
            finish();
        }
    }

    @Override
    public void setListener() {
        rlCoupon.setOnClickListener(this);
        rlAlipaySelect.setOnClickListener(this);
        rlWeixinSelect.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int what) {
        super.onSuccess(response, what);
        // A fresh Message is made for each reply; bodies of other types keep what 0, which the
        // handler ignores.
        msg = new Message();
        if (response.body() instanceof CreateOrderBean) {
            msg.what = 1;
        } else if (response.body() instanceof OrderPayBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request and result code must be COUPONSELECT; cancelled or other results leave the
        // coupon unchanged.
        if (requestCode==COUPONSELECT&&resultCode==COUPONSELECT){
            if (data==null){
                return;
            }
            CouponBean coupon=(CouponBean)data.getSerializableExtra("coupon");
            if (coupon!=null){
                try {
                    couponId=coupon.getId();
                tvCouponVal.setText("¥ "+coupon.getFaceVal());
                // The total is recomputed from the item price, not from the previous total, so a
                // second coupon replaces the first: price 29.9 with face value 5 shows "24.9".
                tvTotal.setText("¥ "+df.format(price-coupon.getFaceVal()));
                }catch (Exception e){

                }
            }
        }
    }
}
