/*
 * Loads the course list once at startup and again on Refresh, then shows it in a list view. A
 * network success callback wraps the response body in a Message and hands it to a Handler. The
 * Handler builds a fresh CourseAdapter from the data when the body is a CourseListsBean with state
 * code 0.
 */
package cn.cytara.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.cytara.adapter.CourseAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.CourseListsBean;

import retrofit2.Response;

/**
 * 课程界面
 */
public class CourseFragment extends BaseFragment {
    private ListView lvCourses;
    private CourseAdapter courseAdapter;
    private CourseListsBean courseListsBean;
    private Message msg;

    @Override
    public void setContentView() {
        layout=R.layout.fragment_course;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initViews() {
        lvCourses=view.findViewById(R.id.lvCourses);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void initDatas() {
        getCourseLists();
    }

    @Override
    public void setListener() {

    }

    private void getCourseLists(){
        sendParams(apiAskService.courseLists(),2);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void Refresh() {
        getCourseLists();
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                // The cast is reached only when what is 1, which onSuccess sets just for
                // CourseListsBean bodies; any other body keeps what at 0 and is dropped.
                courseListsBean= (CourseListsBean) msg.obj;
                if(courseListsBean!=null&&courseListsBean.getStateCode()==0){
                    if(courseListsBean.getData()!=null){
                        // A new adapter replaces the old one on every successful load, so a
                        // Refresh shows only the latest data rather than appending to it.
                        courseAdapter=new CourseAdapter(courseListsBean.getData(),true);
                        lvCourses.setAdapter(courseAdapter);
                    }
                }
            }
        }
    };

    @Override
    public void onSuccess(Response response, int requestType) {
        super.onSuccess(response, requestType);
        msg=new Message();
        if(response.body() instanceof CourseListsBean){
            msg.what=1;
        }
        msg.obj=response.body();
        handler.sendMessage(msg);
    }
}
