/*
 * Shows the account page: nickname, mobile, and rows for collections, feedback, a customer web
 * page and sign-out. setDatas fills the page from the cached UserContacts.userBean, or requests
 * user info when a token exists but nothing is cached. Sign-out asks for confirmation and then
 * sends userQuit. Both requests use action 1, so onSuccess routes replies by body type through the
 * handler. A user-info reply updates the shared cache and the labels, and a successful quit clears
 * the token and cache and switches the main activity's bar.
 */
package cn.cytara.ei.ppt.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.activity.TestFeedbackActivity;
import cn.cytara.ei.ppt.activity.TestMainActivity;
import cn.cytara.ei.ppt.activity.TestMyCollectActivity;
import cn.cytara.ei.ppt.bean.CommonBean;
import cn.cytara.ei.ppt.bean.UserInfoBean;
import cn.cytara.ei.ppt.utils.UserContacts;
import cn.cytara.sousuilib.activity.WebBrowseActivity;
import cn.cytara.sousuilib.utils.SharedUtils;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;

public class TestMyFragment extends TestBaseFragment {
    private RelativeLayout rlAccount;
    private ImageView ivAvatar;
    private TextView tvNickName, tvMobile, tvCollect, tvFeedback, tvCustomer, tvQuit;
    private UserInfoBean userInfoBean;
    private CommonBean commonBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCollect:
                Jump(TestMyCollectActivity.class);
                break;
            case R.id.tvFeedback:
                Jump(TestFeedbackActivity.class);
                break;
            case R.id.tvCustomer:
                intent = new Intent(getActivity(), WebBrowseActivity.class);
                // Opens the customer page in WebBrowseActivity, passing its address under the key
                // url.
                intent.putExtra("url", "http://www.app-site.example/customer.html");
                Jump(intent);
                break;
            case R.id.tvQuit:
                signOut();
                break;
        }
    }

    /**
     * 退出账户
     */
    private void signOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("退出账户?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a token the confirm button only closes the dialog; no request is sent
                // and nothing is cleared.
                if (!StringUtils.isEmpty(UserContacts.token)) {
                    Call call = apiAskService.userQuit(UserContacts.token);
                    sendParams(call, 1);
                }
            }
        });
        // A null listener makes the cancel button just dismiss the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void setContentView() {
        layout = R.layout.fragment_test_my;
    }

    @Override
    public void initViews() {
        rlAccount = (RelativeLayout) view.findViewById(R.id.rlAccount);
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        tvNickName = (TextView) view.findViewById(R.id.tvNickName);
        tvMobile = (TextView) view.findViewById(R.id.tvMobile);
        tvCollect = (TextView) view.findViewById(R.id.tvCollect);
        tvFeedback = (TextView) view.findViewById(R.id.tvFeedback);
        tvCustomer = (TextView) view.findViewById(R.id.tvCustomer);
        tvQuit = (TextView) view.findViewById(R.id.tvQuit);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.my));
    }

    @Override
    public void setDatas() {
        /*若UserContacts.userBean不为空，则直接填充数据，否则在已登录时请求服务器更新数据*/
        if (!StringUtils.isEmpty(UserContacts.token) && UserContacts.userBean == null) {
            sendParams(apiAskService.userInfo(UserContacts.token), 1);
        } else if (UserContacts.userBean != null) {
            // Empty values are skipped, so a blank mobile or nickname leaves the label as it was.
            if (!StringUtils.isEmpty(UserContacts.userBean.getMobile())) {
                tvMobile.setText(UserContacts.userBean.getMobile());
            }
            if (!StringUtils.isEmpty(UserContacts.userBean.getNickname())) {
                tvNickName.setText(UserContacts.userBean.getNickname());
            }
        }
    }

    @Override
    public void setListener() {
        // Only these four rows get click handling; the account area and avatar are found but given
        // no listener.
        tvCollect.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvCustomer.setOnClickListener(this);
        tvQuit.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int action) {
        super.onSuccess(response, action);
        // A body of neither type is still posted, with what left at 0, and matches no case in the
        // handler.
        msg = new Message();
        if (response.body() instanceof UserInfoBean) {
            msg.what = 1;
        } else if (response.body() instanceof CommonBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * The handler's own parameter has the same name, so inside handleMessage msg refers to the
     * received message, not this field.
     */
    private Message msg;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    userInfoBean = (UserInfoBean) msg.obj;
                    if (userInfoBean != null) {
                        if (userInfoBean.getStateCode() == 0&&userInfoBean.getData()!=null) {
                            // Storing the data in the shared cache lets later setDatas calls fill
                            // the labels without another request.
                            UserContacts.userBean=userInfoBean.getData();
                            if (!StringUtils.isEmpty(UserContacts.userBean.getMobile())) {
                                tvMobile.setText(UserContacts.userBean.getMobile());
                            }
                            if (!StringUtils.isEmpty(UserContacts.userBean.getNickname())) {
                                tvNickName.setText(UserContacts.userBean.getNickname());
                            }
                        }
                    }
                    break;
                case 2:
                    commonBean = (CommonBean) msg.obj;
                    if (commonBean != null) {
                        // The server's message is toasted whatever the outcome; the cleanup below
                        // happens only when stateCode is 0.
                        ToastUtils.show(getActivity(), commonBean.getMsg());
                        if (commonBean.getStateCode() == 0) {
                            UserContacts.userBean = null;
                            UserContacts.token = null;
                            // With the token, the cache and the stored token all cleared, a later
                            // setDatas neither requests nor fills anything; the cast below
                            // requires the host activity to be TestMainActivity.
                            SharedUtils.setTestToken(getActivity(), null);
                            ((TestMainActivity) getActivity()).setBar(0);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Left empty, so this page adds no work of its own when it resumes.
     */
    @Override
    public void ResumeDatas() {

    }
}
