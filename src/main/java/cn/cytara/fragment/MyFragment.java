/*
 * Shows the signed-in user's profile page: avatar, nickname, sex icon, membership badge and
 * renewal hint, plus entries that open other screens. User data is read from the shared
 * UserContants.userBean. ResumeDatas draws it, or calls HomeActivity.setReplace(0) when there is
 * no user. Clicks go through switchJump, which for several entries first asks overdue() about the
 * session's age. When the session is stale, a session request is sent instead; its reply comes
 * back through onSuccess to the handler, which replaces and saves the user and replays the same
 * click using the remembered id.
 */
package cn.cytara.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.activity.HomeActivity;
import cn.cytara.activity.MyBrowseActivity;
import cn.cytara.activity.MyCollectActivity;
import cn.cytara.activity.MyCouponActivity;
import cn.cytara.activity.MyDocsActivity;
import cn.cytara.activity.MyOrderActivity;
import cn.cytara.activity.RechargeVipActivity;
import cn.cytara.activity.SettingActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.activity.WebBrowseActivity;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.UserLoginBean;
import cn.cytara.sousuilib.dialog.FollowDialog;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.TimeUtils;
import cn.cytara.sousuilib.utils.UserContants;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zenmelin.base.util.StringUtils;

import retrofit2.Response;

public class MyFragment extends BaseFragment {
    private SimpleDraweeView ivAvatar;
    private TextView tvNickName;
    private SimpleDraweeView ivVipIco;
    private TextView tvUserType;
    private TextView tvHistorys;
    private TextView tvCollects;
    private TextView tvCoupons;
    private TextView tvVips;
    private TextView tvVipStatus;
    private TextView tvVipDesc;
    private TextView tvMyOrder;
    private TextView tvMyHistroy;
    private TextView tvMyCollect;
    private TextView tvMyDocs;
    private TextView tvFollow;
    private TextView tvHelp;
    private TextView tvCustomer;
    private TextView tvSetting;
    private TextView tvVipType;
    private RelativeLayout rlVip;
    private FollowDialog followDialog;

    private UserLoginBean userLoginBean;

    @Override
    public void setContentView() {
        layout = R.layout.fragment_my;
    }

    @Override
    public void initViews() {
        ivAvatar = (SimpleDraweeView) view.findViewById(R.id.ivAvatar);
        tvNickName = (TextView) view.findViewById(R.id.tvNickName);
        ivVipIco = (SimpleDraweeView) view.findViewById(R.id.ivVipIco);
        tvUserType = (TextView) view.findViewById(R.id.tvUserType);
        tvHistorys = (TextView) view.findViewById(R.id.tvHistorys);
        tvCollects = (TextView) view.findViewById(R.id.tvCollects);
        tvCoupons = (TextView) view.findViewById(R.id.tvCoupons);
        tvVips = (TextView) view.findViewById(R.id.tvVips);
        tvVipStatus = (TextView) view.findViewById(R.id.tvVipStatus);
        tvVipDesc = (TextView) view.findViewById(R.id.tvVipDesc);
        tvMyOrder = (TextView) view.findViewById(R.id.tvMyOrder);
        tvMyHistroy = (TextView) view.findViewById(R.id.tvMyHistroy);
        tvMyCollect = (TextView) view.findViewById(R.id.tvMyCollect);
        tvMyDocs = (TextView) view.findViewById(R.id.tvMyDocs);
        tvFollow = (TextView) view.findViewById(R.id.tvFollow);
        tvHelp = (TextView) view.findViewById(R.id.tvHelp);
        tvCustomer = (TextView) view.findViewById(R.id.tvCustomer);
        tvSetting = (TextView) view.findViewById(R.id.tvSetting);

        tvVipType = (TextView) view.findViewById(R.id.tvVipType);
        rlVip = (RelativeLayout) view.findViewById(R.id.rlVip);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.my_name));
        followDialog = new FollowDialog(getActivity());
    }

    @Override
    public void setListener() {
        rlVip.setOnClickListener(this);
        tvHistorys.setOnClickListener(this);
        tvCollects.setOnClickListener(this);
        tvCoupons.setOnClickListener(this);
        tvVips.setOnClickListener(this);
        tvMyOrder.setOnClickListener(this);
        tvMyHistroy.setOnClickListener(this);
        tvMyCollect.setOnClickListener(this);
        tvMyDocs.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        tvCustomer.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvVipType.setOnClickListener(this);
    }

    /**
     * Last clicked view id, kept so the handler can repeat that click once a session refresh
     * succeeds.
     */
    private int id;

    @Override
    public void ResumeDatas() {
        // With no user the profile is not drawn and control goes to the host activity, so this
        // fragment needs a HomeActivity as its host.
        if (UserContants.userBean == null) {
            ((HomeActivity) getActivity()).setReplace(0);
        } else {
            setUserInfo();
        }
    }

    private void setUserInfo() {
        // Avatar and nickname are set only when non-empty, so an empty value leaves whatever the
        // view showed before.
        if (!StringUtils.isEmpty(UserContants.userBean.getAvatarUrl())) {
            Uri uri = Uri.parse(UserContants.userBean.getAvatarUrl());
            ivAvatar.setImageURI(uri);
        }

        if (!StringUtils.isEmpty(UserContants.userBean.getNickname())) {
            tvNickName.setText(UserContants.userBean.getNickname());
        }

        // 性别
        if (UserContants.userBean.getSex() == 2) {
            // Sex code 2 picks the female icon; every other value, including 0 or any unknown
            // code, gets the male icon.
            setSex(R.mipmap.icon_sex_female);
        } else {
            setSex(R.mipmap.icon_sex_male);
        }


        // These defaults describe a non-member. The member branch below overrides them, and the
        // views are written only after both branches, inside the try block.
        String userType = "普通用户";
        String vipType = "充值会员";
        String userTypeBg = "#999999";
        String vipTypeBg = "#ff9933";
        String vipIco = "http://www.icon.example/vip-common.png";

        // Membership counts as active when the end time, compared in seconds with the current
        // epoch time, is still in the future; a null uservip is treated as no membership.
        if (UserContants.userBean.getUservip() != null && UserContants.userBean.getUservip().getVipEndTime() > System.currentTimeMillis() / 1000) {
            userType = "会员用户";
            tvVipType.setEnabled(false);
            if (UserContants.userBean.getUservip().getVip() != null) {
                // A daily use count of 30 or more is shown as unlimited; a lower count is shown
                // per day, so getUseNum() of 5 gives "5次/天".
                vipType = UserContants.userBean.getUservip().getVip().getUseNum() >= 30 ? "无限下载" : UserContants.userBean.getUservip().getVip().getUseNum() + "次/天";
            }

            vipTypeBg = "#999999";

            if (UserContants.userBean.getUservip().getVip() != null && !StringUtils.isEmpty(UserContants.userBean.getUservip().getVip().getColor())) {
                // A hash is put in front of the stored color, so a value such as "ff3300" becomes
                // "#ff3300" before it reaches Color.parseColor.
                userTypeBg = "#" + UserContants.userBean.getUservip().getVip().getColor();
            }

            if (UserContants.userBean.getUservip().getVip() != null && !StringUtils.isEmpty(UserContants.userBean.getUservip().getVip().getVipIcoUrl())) {
                vipIco = UserContants.userBean.getUservip().getVip().getVipIcoUrl();
            }

            // More than 7 days left shows the plain member label and hides the hint; 7 days or
            // fewer, for example 3, shows the renewal label with "（3天后到期）".
            int difValues = TimeUtils.getVipDay(UserContants.userBean.getUservip().getVipEndTime());
            if (difValues > 7) {
                tvVipStatus.setText("我的会员");
                tvVipDesc.setVisibility(View.GONE);
            } else {
                tvVipStatus.setText("续费会员");
                tvVipDesc.setText("（" + difValues + "天后到期）");
                tvVipDesc.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-members see the recharge label and its hint. The type label is enabled again
            // because a disabled view does not deliver clicks, and the member branch disables it.
            tvVipStatus.setText("充值会员");
            tvVipDesc.setText("（全网免费）");
            tvVipDesc.setVisibility(View.VISIBLE);
            tvVipType.setEnabled(true);
        }

        // Color.parseColor throws IllegalArgumentException on a malformed color. The catch
        // swallows it, so every setter after the failing call is skipped and the type labels keep
        // their old values.
        try {
            Uri uri = Uri.parse(vipIco);
            ivVipIco.setImageURI(uri);

            tvUserType.setTextColor(Color.parseColor(userTypeBg));
            tvVipType.setTextColor(Color.parseColor(vipTypeBg));
            tvUserType.setText(userType);
            tvVipType.setText(vipType);
        } catch (Exception e) {

        }
    }

    private void setSex(int rid) {
        Drawable sex = getResources().getDrawable(rid);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; the icon goes to the right of the nickname.
        sex.setBounds(0, 0, sex.getMinimumWidth(), sex.getMinimumHeight());
        tvNickName.setCompoundDrawables(null, null, sex, null);
    }

    @Override
    public void onClick(View view) {
        switchJump(view.getId());
    }

    private void switchJump(int id) {
        // Stored before any branch runs, so a session refresh started by overdue() can replay this
        // exact click.
        this.id = id;
        switch (id) {
            case R.id.rlVip:
                // 7 * 24 * 60 * 60 = 604800 seconds. A membership ending at least a week from now
                // opens the member web page for this user's id; a shorter one, or no membership,
                // opens the recharge screen.
                if (UserContants.userBean.getUservip() != null && UserContants.userBean.getUservip().getVipEndTime() >= (System.currentTimeMillis() / 1000 + 7 * 24 * 60 * 60)) {
                    intent = new Intent(getActivity(), WebBrowseActivity.class);
                    intent.putExtra("url", "http://m.app.example/pages/my/vip?id=" + UserContants.userBean.getId());

                    Jump(intent);
                } else {
                    Jump(RechargeVipActivity.class);

                }
                break;
            case R.id.tvVipType:
                Jump(RechargeVipActivity.class);
                break;
            case R.id.tvHistorys:
                // Session-guarded entries return early when overdue() reports a stale session; the
                // navigation then happens later, from the handler, once the refreshed user
                // arrives.
                if (!overdue()) {
                    return;
                }
                Jump(MyBrowseActivity.class);

                break;
            case R.id.tvCollects:
                if (!overdue()) {
                    return;
                }
                Jump(MyCollectActivity.class);
                break;
            case R.id.tvCoupons:
                if (!overdue()) {
                    return;
                }
                intent = new Intent(getActivity(), MyCouponActivity.class);
                // The coupon type filter is passed as a single comma-separated string.
                intent.putExtra("types", "1,2,3,4");
                Jump(intent);
                break;
            case R.id.tvVips:
                Jump(RechargeVipActivity.class);
                break;
            case R.id.tvMyOrder:
                if (!overdue()) {
                    return;
                }
                Jump(MyOrderActivity.class);
                break;
            case R.id.tvMyHistroy:
                if (!overdue()) {
                    return;
                }
                Jump(MyBrowseActivity.class);
                break;
            case R.id.tvMyCollect:
                if (!overdue()) {
                    return;
                }
                Jump(MyCollectActivity.class);
                break;
            case R.id.tvMyDocs:
                Jump(MyDocsActivity.class);
                break;
            case R.id.tvFollow:
                // The dialog is created once in initDatas and shown only when it is not already
                // visible, so a second tap while it is open does nothing.
                if (followDialog != null && !followDialog.isShowing())
                    followDialog.show();
                break;
            case R.id.tvHelp:
                intent = new Intent(getActivity(), WebBrowseActivity.class);
                intent.putExtra("url", "http://m.app.example/pages/help/help");

                Jump(intent);
                break;
            case R.id.tvCustomer:
                intent = new Intent(getActivity(), WebBrowseActivity.class);
                intent.putExtra("url", "http://m.app.example/pages/customers/customers");
                Jump(intent);
                break;
            case R.id.tvSetting:

                Jump(SettingActivity.class);
                break;

        }
    }

    /**
     * 会话仍有效时返回 true；否则刷新会话并返回 false
     */
    private boolean overdue() {
        // 60 * 60 * 10 = 36000, in whatever units TimeUtils.getDifValue returns; a stored
        // timestamp younger than that counts as a live session.
        if (UserContants.userBean != null && TimeUtils.getDifValue(UserContants.userBean.getTimestamp()) < 60 * 60 * 10) {
            return true;
        }

        if (UserContants.userBean != null) {
            // Sent with request code 1. With no user at all nothing is sent and false is returned,
            // so the click is simply dropped.
            sendParams(apiAskService.session(UserContants.userBean.getAccessToken()), 1);
        }

        return false;
    }

    @Override
    public void setDatas() {

    }

    // 数据处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 1 is handled. A successful reply with data replaces the shared user, saves
            // it as JSON, then calls switchJump with the stored id; any failure keeps the old user
            // and drops the pending click.
            switch (msg.what) {
                // token验证
                case 1:
                    userLoginBean = (UserLoginBean) msg.obj;
                    if (userLoginBean != null && userLoginBean.getStateCode() == 0) {
                        if (userLoginBean.getData() != null) {
                            UserContants.userBean = userLoginBean.getData();
                            SharedUtils.setUserInfo(getActivity(), new Gson().toJson(UserContants.userBean));
                            switchJump(id);
                        }
                    }
                    break;
            }
        }
    };
    private Message msg;

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        // A new Message is made for each reply; bodies other than UserLoginBean keep what 0 and
        // the handler ignores them.
        msg = new Message();
        if (response.body() instanceof UserLoginBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);

    }
}
