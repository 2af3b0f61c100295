/*
 * Shows one course, chosen by the "courseId" intent extra: a video player, a collect toggle, a
 * customer-chat shortcut and three tabs for details, contents and comments. Network replies reach
 * onSuccess, which wraps each body in a Message tagged by its type and posts it to the handler, so
 * all UI updates run in handleMessage. A details reply starts the first video, sets the collect
 * label and builds the tabs. Collect taps send a collect or cancel request and the reply flips the
 * stored flag. A comment posted in CourseCommentActivity comes back through onActivityResult and
 * is appended to the comments tab.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.cytara.adapter.CoursePagerAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.fragment.CourseCommentFragment;
import cn.cytara.fragment.CourseContentsFragment;
import cn.cytara.fragment.CourseDetailsFragment;
import cn.cytara.sousuilib.base.BaseApplication;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.CourseChapterBean;
import cn.cytara.sousuilib.bean.CourseChapterContentsBean;
import cn.cytara.sousuilib.bean.CourseCommentBean;
import cn.cytara.sousuilib.bean.CourseDetailsBean;
import cn.cytara.sousuilib.bean.UserCancelCollectBean;
import cn.cytara.sousuilib.bean.UserCollectBean;
import cn.cytara.sousuilib.flyn.Eyes;
import cn.cytara.sousuilib.utils.InstallUtils;
import cn.cytara.sousuilib.utils.UserContants;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class CoursePlayActivity extends BaseActivity {
    private JzvdStd jzvdStd;
    private TabLayout indicator;
    private ViewPager vpPager;
    private RelativeLayout rlCustom,rlCollect;
    private TextView tvComment,tvCollect;
    private LinearLayout llVideo;

    private int courseId;
    /**
     * Rebuilt on every setCollect call so the icon matches the current collect state.
     */
    private Drawable ico_collect;



    private List<Fragment> listFragments;
    private List<String> listTabs;
    private FragmentPagerAdapter coursePagerAdapter;
    /**
     * Kept apart from listFragments so onActivityResult can add a new comment to it; it stays null
     * until the details load.
     */
    private CourseCommentFragment courseCommentFragment;
    private CourseDetailsBean courseDetailsBean;
    private Message msg;
    private UserCollectBean userCollectBean;
    private UserCancelCollectBean userCancelCollectBean;
    /**
     * Receives the Message built in onSuccess: what 1 is course details, 2 a collect reply, 3 a
     * cancel reply.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    courseDetailsBean= (CourseDetailsBean) msg.obj;
                    // The tabs and player are set up only for a reply with state code 0 and
                    // non-null data; any other reply leaves the screen empty.
                    if (courseDetailsBean!=null&&courseDetailsBean.getStateCode()==0&&courseDetailsBean.getData()!=null){
                        setVideo();
                        setCollect();
                        setTabs();

                    }
                    break;
                case 2:
                    userCollectBean= (UserCollectBean) msg.obj;
                    if (userCollectBean!=null){
                        ToastUtils.show(CoursePlayActivity.this,userCollectBean.getMsg());
                        // Either code 0 or 30011 marks the course collected locally.
                        if (userCollectBean.getStateCode()==0||userCollectBean.getStateCode()==30011){
                            // If the details never loaded, getData throws here and the catch drops
                            // it, so only the toast appears.
                            try {
                                courseDetailsBean.getData().setCollect(true);
                                setCollect();
                            }catch (Exception e){

                            }
                        }
                        // Code 10008 is handled by the base class's goLogin instead of changing
                        // the collect state.
                        if (userCollectBean.getStateCode()==10008){
                            goLogin(LoginActivity.class);
                        }
                    }
                    break;
                case 3:
                    userCancelCollectBean= (UserCancelCollectBean) msg.obj;
                    if (userCancelCollectBean!=null){
                        ToastUtils.show(CoursePlayActivity.this,userCancelCollectBean.getMsg());
                        // The cancel reply mirrors case 2, with 0 or 30014 clearing the collect
                        // flag.
                        if (userCancelCollectBean.getStateCode()==0||userCancelCollectBean.getStateCode()==30014){
                            try {
                                courseDetailsBean.getData().setCollect(false);
                                setCollect();
                            }catch (Exception e){

                            }
                        }
                        if (userCancelCollectBean.getStateCode()==10008){
                            goLogin(LoginActivity.class);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Needs courseDetailsBean and its data to be non-null; the label and left icon follow the
     * isCollect flag.
     */
    private void setCollect() {
        if (courseDetailsBean.getData().isCollect()){
            tvCollect.setText("已收藏");
            ico_collect=getResources().getDrawable(R.mipmap.ico_collect_small_p);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or the icon has no size.
            ico_collect.setBounds(0,0,ico_collect.getMinimumWidth(),ico_collect.getMinimumHeight());
            tvCollect.setCompoundDrawables(ico_collect,null,null,null);
        }else{
            tvCollect.setText("收藏");
            ico_collect=getResources().getDrawable(R.mipmap.ico_collect_small);
            ico_collect.setBounds(0,0,ico_collect.getMinimumWidth(),ico_collect.getMinimumHeight());
            tvCollect.setCompoundDrawables(ico_collect,null,null,null);
        }
    }

    /**
     * Public accessor for the loaded details; it returns null before the first details reply.
     */
    public CourseDetailsBean getCourseDetailsBean() {
        return courseDetailsBean;
    }

    /**
     * Runs again on every successful details reply, so a Refresh replaces all three fragments with
     * new ones.
     */
    private void setTabs() {
        listTabs=new ArrayList<>();
        listTabs.add("详情");
        listTabs.add("目录");
        listTabs.add("评价");
        listFragments=new ArrayList<>();
        listFragments.add(new CourseDetailsFragment());
        listFragments.add(new CourseContentsFragment());
        courseCommentFragment=new CourseCommentFragment();
        listFragments.add(courseCommentFragment);
        // The titles and fragments are paired by index, so both lists must keep the same order.
        coursePagerAdapter=new CoursePagerAdapter(getSupportFragmentManager(),listFragments,listTabs);
        vpPager.setAdapter(coursePagerAdapter);
        indicator.setupWithViewPager(vpPager);
    }

    /**
     * Plays only the first content item of the first chapter; each step of the guard checks for
     * null or empty, so a course with no video gets no player setup.
     */
    private void setVideo() {
        if (courseDetailsBean.getData().getChapters()!=null
                &&courseDetailsBean.getData().getChapters().size()>0
                &&courseDetailsBean.getData().getChapters().get(0).getContents()!=null
                &&courseDetailsBean.getData().getChapters().get(0).getContents().size()>0
                &&courseDetailsBean.getData().getChapters().get(0).getContents().get(0).getVideo()!=null
                &&!StringUtils.isEmpty(courseDetailsBean.getData().getChapters().get(0).getContents().get(0).getVideo().getVideoAddr())){
            jzvdStd.setUp(courseDetailsBean.getData().getChapters().get(0).getContents().get(0).getVideo().getVideoAddr()
                ,courseDetailsBean.getData().getName());
            jzvdStd.startVideo();
        }
        // The cover is applied whether or not a video was found, giving the player a thumbnail.
        if (courseDetailsBean.getData().getCover()!=null
                &&!StringUtils.isEmpty(courseDetailsBean.getData().getCover().getImgUrl())){
            Uri uri = Uri.parse(courseDetailsBean.getData().getCover().getImgUrl());
            jzvdStd.thumbImageView.setImageURI(uri);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlCustom:
                try {
                    // Opens a QQ chat via the mqqwpa scheme when the QQ client is present; the
                    // catch absorbs failures such as details not yet loaded or no app handling the
                    // intent.
                    if (InstallUtils.isQQClientAvailable(this)) {
                        String qq = "123456789";
                        // Uses the customer's course_sale value when the details provide one,
                        // otherwise the built-in number.
                        if (this.courseDetailsBean.getData().getCustomer() != null
                                && !StringUtils.isEmpty(this.courseDetailsBean.getData().getCustomer().getCourse_sale())) {
                            qq = this.courseDetailsBean.getData().getCustomer().getCourse_sale();
                        }
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;//uin是发送过去的qq号码
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        ToastUtils.show(this, "未安装QQ");

                    }
                } catch (Exception e) {
                }
                break;
            case R.id.rlCollect:
                if (UserContants.userBean==null){
                    ToastUtils.show(this,"请先登录");
                    Jump(LoginActivity.class);
                    return;
                }
                // Reads the current collect state to choose the action, so without loaded details
                // the tap does nothing.
                if (courseDetailsBean==null||courseDetailsBean.getData()==null){
                    return;
                }
                // A collected course sends a cancel request (2); any other state sends a collect
                // request (1).
                goCollect(courseDetailsBean.getData().isCollect()?2:1);
                break;
            case R.id.tvComment:
                if (UserContants.userBean==null){
                    ToastUtils.show(this,"请先登录");
                    Jump(LoginActivity.class);
                    return;
                }
                // Request code 1001 must match the check in onActivityResult for the new comment
                // to come back.
                intent=new Intent(this,CourseCommentActivity.class);
                intent.putExtra("courseId",courseId);
                Jump(intent,1001);
                break;
        }
    }
    /**
     * Both requests pass flag 1; onSuccess tells the replies apart by body type, not by this flag.
     */
    private void goCollect(int what) {
        params= new HashMap<String, Object>();
        params.put("type","2");
        params.put("keyId",""+courseId);
        //1收藏  2取消收藏
        if (what==1){
            sendParams(apiAskService.userCollect(params),1);
        }else{
            sendParams(apiAskService.userCancelCollect(params),1);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_course_play);
    }

    @Override
    public void initViews() {
        llVideo=(LinearLayout) findViewById(R.id.llVideo);
        jzvdStd=(JzvdStd) findViewById(R.id.jz_video);
        indicator=(TabLayout) findViewById(R.id.indicator);
        vpPager=(ViewPager) findViewById(R.id.viewPager);

        rlCustom=(RelativeLayout) findViewById(R.id.rlCustom);
        rlCollect=(RelativeLayout) findViewById(R.id.rlCollect);
        tvCollect=(TextView) findViewById(R.id.tvCollect);
        tvComment=(TextView) findViewById(R.id.tvComment);
    }

    @Override
    public void initDatas() {
        Eyes.setStatusBarColor(this, Color.BLACK);
        // Defaults to 0 when the extra is missing, and that id is then sent to the server
        // unchanged.
        courseId=getIntent().getIntExtra("courseId",0);
        indicator.setTabMode(TabLayout.MODE_SCROLLABLE);
        indicator.setTabTextColors(ContextCompat.getColor(this,R.color.txt_9D)
                ,ContextCompat.getColor(this, R.color.theme));
        indicator.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme));
        jzvdStd.setShare(false);
        // Runs after courseId is read, since the request carries it.
        getCourseDetails();


    }

    private void getCourseDetails() {
        sendParams(apiAskService.courseDetails(courseId),2);
    }

    /**
     * Fixes the video area to a 16:9 box at full screen width; with a width of 1080 the height is
     * 1080*9/16 = 607 after integer division.
     */
    @Override
    public void setDatas() {
        ViewGroup.LayoutParams params=llVideo.getLayoutParams();
        params.width= BaseApplication.width;
        params.height=params.width*9/16;
    }

    @Override
    public void setListener() {
        rlCustom.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        tvComment.setOnClickListener(this);
    }

    /**
     * Replays with another video address and uses the course name as the title, so the details
     * must already be loaded; an empty address is ignored.
     */
    public void setResetPlay(String videoAddr) {
        if (!StringUtils.isEmpty(videoAddr)){
            jzvdStd.setUp(videoAddr
                    ,courseDetailsBean.getData().getName());
            jzvdStd.startVideo();
        }
    }

    @Override
    public void Refresh() {
        getCourseDetails();
    }

    @Override
    public void onBackPressed() {
        // Lets the player consume the back press first; the activity closes only when the player
        // does not handle it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases every player so playback stops when the screen is destroyed.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground; ResumeDatas resumes it.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void ResumeDatas() {
        super.ResumeDatas();
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    public void onSuccess(Response response, int flag) {
        super.onSuccess(response, flag);
        // A body of none of the three types keeps what at 0, which the handler has no case for, so
        // it is ignored.
        msg=new Message();
        if (response.body() instanceof CourseDetailsBean){
            msg.what=1;
        }else if (response.body() instanceof UserCollectBean){
            msg.what=2;
        }else if (response.body() instanceof UserCancelCollectBean){
            msg.what=3;
        }
        msg.obj=response.body();
        handler.sendMessage(msg);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both the request and result codes must be 1001; the comment arrives as a serializable
        // extra.
        if (requestCode==1001&&resultCode==1001){
            CourseCommentBean courseCommentBean= (CourseCommentBean) intent.getSerializableExtra("courseComment");
            // The comments tab exists only once the details have loaded.
            if (courseCommentBean!=null&&courseCommentFragment!=null){
                // Sets the current user on the returned comment before it is shown in the list.
                courseCommentBean.setUser(UserContants.userBean);
                courseCommentFragment.addCourseComment(courseCommentBean);
            }
        }
    }
}
