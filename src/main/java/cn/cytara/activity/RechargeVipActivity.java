/*
 * Lists the membership plans and forwards the chosen plan to OrderActivity. initDatas and Refresh
 * request the list, and onSuccess posts a VipListsBean body to the handler as what 1. A state-0
 * reply with data reaches setVipInfo, which loads the cover image, fills the list and preselects a
 * plan. keyId holds the selected plan id, set by that default selection and by row taps. The
 * submit button sends it as the order's keyId with type 3.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.cytara.adapter.VipAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.VipBean;
import cn.cytara.sousuilib.bean.VipListsBean;
import cn.cytara.sousuilib.utils.UserContants;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import retrofit2.Response;

/**
 * Describe: 会员中心
 */
public class RechargeVipActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SimpleDraweeView ivCover;
    private ListView lvVips;
    private Button btnSumbit;

    private VipListsBean vipListsBean;
    private VipAdapter vipAdapter;

    /**
     * Id of the selected plan; stays 0 while the list is empty or not loaded, and 0 is then what
     * the order page receives.
     */
    private int keyId;

    /**
     * Runs on the looper of the thread that creates the activity; replies with a non-zero state
     * code or no data are dropped without telling the user.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                vipListsBean = (VipListsBean) msg.obj;
                if(vipListsBean!=null&&vipListsBean.getStateCode()==0){

                    if(vipListsBean.getData()!=null){
                        setVipInfo();
                    }
                }

            }
        }
    };
    private Message msg;

    private void setVipInfo() {
        /*显示详情图*/
        if(vipListsBean.getData().getInfo()!=null&&!StringUtils.isEmpty(vipListsBean.getData().getInfo().getCover())){
            // The cover is stretched to screen width, and its height is set only after the image
            // arrives, from the image's own aspect ratio.
            Uri uri = Uri.parse(vipListsBean.getData().getInfo().getCover());
            ViewGroup.LayoutParams lp = ivCover.getLayoutParams();
            lp.width = CytaraApplication.width;

            // Passing the old controller lets the view reuse it when the image is reloaded on
            // refresh; tapping a failed image retries the load.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .setOldController(ivCover.getController());

            controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (imageInfo != null) {
                        // Height keeps the image's ratio at the new width: a width of 1080 and a
                        // 750 x 1500 image give 1080 * 1500 / 750 = 2160. Without image info the
                        // old height stays, but the new width still applies.
                        lp.height = lp.width * imageInfo.getHeight() / imageInfo.getWidth();
                    }
                    ivCover.setLayoutParams(lp);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                }
            });

            AbstractDraweeController controller = controllerBuilder.build();
            ivCover.setController(controller);
        }


        vipAdapter = new VipAdapter(vipListsBean.getData().getVips());
        lvVips.setAdapter(vipAdapter);
        // The default selection is the third plan, index 2, or the last one when there are
        // fewer; the highlighted row follows it.
        int pos = Math.min(2, vipListsBean.getData().getVips().size() - 1);
        if (pos >= 0) {
            keyId = vipListsBean.getData().getVips().get(pos).getId();  //默认取第三项
            vipAdapter.setSelectPos(pos);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSumbit:
                if (UserContants.userBean == null) {
                    ToastUtils.show(RechargeVipActivity.this, "请先登录");
                    Jump(LoginActivity.class);
                    return;
                }

                // Type 3 with the plan id makes OrderActivity create a new order for that plan,
                // since no orderId is passed.
                intent = new Intent(this, OrderActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("keyId", keyId);
                Jump(intent);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recharge_vip);
    }

    @Override
    public void initViews() {
        ivCover = (SimpleDraweeView) findViewById(R.id.ivCover);
        lvVips = (ListView) findViewById(R.id.lvVips);
        btnSumbit = (Button) findViewById(R.id.btnSumbit);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.vip_name));
        getVipLists();
    }

    private void getVipLists() {
        sendParams(apiAskService.vipLists(1),2);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvVips.setOnItemClickListener(this);
        btnSumbit.setOnClickListener(this);
    }

    @Override
    public void Refresh() {
        getVipLists();
    }

    @Override
    public void onSuccess(Response response, int what) {
        super.onSuccess(response, what);
        // Other body types go out with what 0 and are ignored by the handler.
        msg=new Message();
        if(response.body() instanceof VipListsBean){
            msg.what=1;
        }
        msg.obj=response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same plan list given to the adapter, so the highlighted row and
        // keyId stay in step.
        keyId = vipListsBean.getData().getVips().get(position).getId();
        vipAdapter.setSelectPos(position);
    }
}
