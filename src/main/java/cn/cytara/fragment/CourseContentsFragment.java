/*
 * Shows a course's chapter contents as one flat list and decides whether a tapped entry may play.
 * initDatas flattens the chapters of the host CoursePlayActivity's course into listContents and
 * passes itself to CourseContentsAdapter as the OnPlayListener, so taps arrive in onPaly(pos).
 * onPaly checks the course's vip flag, price, buy state, the entry's isPay flag and the logged-in
 * user's vip end time. It then either plays the video through the activity and reports it with
 * addStu, or opens the VIP or purchase dialogs. Purchases go through OrderActivity, and
 * onActivityResult marks the course as bought when payment succeeds.
 */
package cn.cytara.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.cytara.activity.CoursePlayActivity;
import cn.cytara.activity.LoginActivity;
import cn.cytara.activity.OrderActivity;
import cn.cytara.activity.RechargeVipActivity;
import cn.cytara.adapter.CourseContentsAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.CourseChapterBean;
import cn.cytara.sousuilib.bean.CourseChapterContentsBean;
import cn.cytara.sousuilib.bean.CourseDetailsBean;
import cn.cytara.sousuilib.dialog.CourseDialog;
import cn.cytara.sousuilib.dialog.VipDialog;
import cn.cytara.sousuilib.listener.OnPlayListener;
import cn.cytara.sousuilib.utils.UserContants;

import com.zenmelin.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseContentsFragment extends BaseFragment implements OnPlayListener, CourseDialog.CoursePayListener, VipDialog.VipListener {

    /**
     * Bound to the adapter only when the course has chapters.
     */
    private ListView lvContents;
    private CourseDetailsBean courseDetailsBean;
    private List<CourseChapterContentsBean> listContents;
    private CourseContentsAdapter courseContentsAdapter;
    /**
     * Opened for courses that are paid but not vip-only. Its pay choice calls back into
     * goCoursePay.
     */
    private CourseDialog courseDialog;//其他方式
    /**
     * Built in setDatas and needed by onPaly, goBuy and goVip, so setDatas must run before any
     * tap.
     */
    private VipDialog vipDialog;//开通vip方式


    @Override
    public void setContentView() {
        layout = R.layout.fragment_course_contents;
    }

    @Override
    public void initViews() {
        lvContents = (ListView) view.findViewById(R.id.lvContents);
    }

    @Override
    public void setDatas() {
        vipDialog = new VipDialog(getActivity());
        vipDialog.setVipListener(this);
        vipDialog.setTvTitle("会员提示");
        vipDialog.setTvContent("您非会员用户，此教程会员观看");
    }

    @Override
    public void initDatas() {
        courseDetailsBean = ((CoursePlayActivity) getActivity()).getCourseDetailsBean();
        listContents = new ArrayList<>();
        // Chapters that are null or empty add nothing. Without any chapters, neither the adapter
        // nor the list view is set up.
        if (courseDetailsBean != null && courseDetailsBean.getData() != null && courseDetailsBean.getData().getChapters() != null) {
            for (CourseChapterBean chapterBean : courseDetailsBean.getData().getChapters()) {
                if (chapterBean.getContents() != null && chapterBean.getContents().size() > 0) {
                    // Only the first entry of each chapter gets a link back to its chapter.
                    chapterBean.getContents().get(0).setChapter(chapterBean);
                    listContents.addAll(chapterBean.getContents());
                }
            }
            courseContentsAdapter = new CourseContentsAdapter(listContents, courseDetailsBean, this);
            lvContents.setAdapter(courseContentsAdapter);
        }
        courseDialog = new CourseDialog(getActivity());
        courseDialog.setCoursePayListener(this);

    }

    @Override
    public void setListener() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Used as both the request code and the result code that onActivityResult expects.
     */
    public static final int COURSEBUY = 2005;

    @Override
    public void onPaly(int pos) {
        if (courseDetailsBean != null && courseDetailsBean.getData() != null) {
            // This is the free-course branch: the course is not vip-only and its price is not
            // positive. Here only entries with isPay 1 play. Other entries just move the selection
            // at the end.
            if (courseDetailsBean.getData().getVip() != 1 && !(courseDetailsBean.getData().getPrice() > 0)) {
                if (listContents.get(pos).getIsPay() == 1) {
                    //免费
                    ((CoursePlayActivity) getActivity()).setResetPlay(listContents.get(pos).getVideo().getVideoAddr());
                    addStu(listContents.get(pos).getId());
                }
            } else {
                //0未解锁
                if (listContents.get(pos).getIsPay() == 0) {
                    // The login check comes first, because the branches below read
                    // UserContants.userBean.
                    if (UserContants.userBean == null) {
                        ToastUtils.show(getActivity(), "请先登录");
                        Jump(LoginActivity.class);
                        return;
                    }
                    if (courseDetailsBean.getData().isBuy()) {
                        //购买了
                        ((CoursePlayActivity) getActivity()).setResetPlay(listContents.get(pos).getVideo().getVideoAddr());
                        addStu(listContents.get(pos).getId());
                    } else {
                        if (courseDetailsBean.getData().getVip() == 1) {
                            //只有vip
                            if (UserContants.userBean.getUservip() == null || UserContants.userBean.getUservip().getVipEndTime() <= System.currentTimeMillis() / 1000) {
                                // The button label is set to "购买课程" only when the course also has
                                // a price. goBuy compares against this exact text to choose
                                // between paying and just closing.
                                if (courseDetailsBean.getData().getPrice() > 0) {
                                    vipDialog.setTvGoodsBuy("购买课程");
                                } else {
                                    vipDialog.setTvGoodsBuy("取消");
                                }
                                if (!vipDialog.isShowing())
                                    vipDialog.show();
                                // Returning here leaves the selected row unchanged, because
                                // nothing played.
                                return;
                            } else {
                                ((CoursePlayActivity) getActivity()).setResetPlay(listContents.get(pos).getVideo().getVideoAddr());
                                addStu(listContents.get(pos).getId());
                            }
                        } else {
                            // A paid, not vip-only course that is not bought always goes to the
                            // purchase dialog.
                            goCourseBuy();
                            return;
                        }
                    }
                } else {
                    //已解锁
                    ((CoursePlayActivity) getActivity()).setResetPlay(listContents.get(pos).getVideo().getVideoAddr());
                    addStu(listContents.get(pos).getId());
                }
            }
        }
        // Reached after any path that did not return early, including free-course entries that did
        // not play.
        courseContentsAdapter.setSelectPos(pos);

    }

    private void goCourseBuy() {
        if (courseDialog != null && !courseDialog.isShowing()) {
            courseDialog.show();
        }


    }

    //点击弹窗上的按钮
    @Override
    public void goBuy() {
        // The choice depends only on the label text set in onPaly, so both strings must stay
        // identical.
        if (vipDialog.getTvGoodsBuy().equals("购买课程")) {
            //购买课程
            goCoursePay();
        }
        if (vipDialog.isShowing())
            vipDialog.dismiss();
    }

    @Override
    public void goVip() {
        //非会员，去开通
        Jump(RechargeVipActivity.class);
        if (vipDialog.isShowing())
            vipDialog.dismiss();
    }

    private void addStu(int id) {
        sendParams(apiAskService.courseStu(id), 0);
    }

    @Override
    public void goCoursePay() {
        // getData() is read below without a null check, so course details with null data would
        // fail here.
        if (courseDetailsBean != null) {
            intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("type", 2);//2 course
            intent.putExtra("keyId", courseDetailsBean.getData().getId());
            Jump(intent, COURSEBUY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be COURSEBUY. Other results, or a missing data Intent, leave the buy
        // state alone.
        if (requestCode == COURSEBUY && resultCode == COURSEBUY) {
            if (data == null) return;
            if (data.getBooleanExtra("payStatus", false)) {//是否付款成功
                // Once marked bought, the next onPaly on a locked entry plays directly, with no
                // dialog.
                courseDetailsBean.getData().setBuy(true);
            }
        }
    }

    @Override
    public void ResumeDatas() {

    }
}
