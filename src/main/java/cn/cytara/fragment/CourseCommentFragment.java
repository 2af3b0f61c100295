/*
 * Lists the comments of the course held by the host CoursePlayActivity. The fragment must be
 * attached to that activity, because initDatas casts getActivity() to it. initDatas reads the
 * course details, binds listComments to a CourseCommentAdapter and requests the comments once. The
 * reply goes from onSuccess through a Message to the handler, which replaces the list contents.
 * Callers can put a new comment at the top with addCourseComment.
 */
package cn.cytara.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cytara.activity.CoursePlayActivity;
import cn.cytara.adapter.CourseCommentAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.CourseCommentBean;
import cn.cytara.sousuilib.bean.CourseCommentListsBean;
import cn.cytara.sousuilib.bean.CourseDetailsBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class CourseCommentFragment extends BaseFragment {

    private ListView lvComments;
    private CourseCommentListsBean courseCommentListsBean;
    /**
     * The same list instance is shared with the adapter, so it is changed in place and then
     * notified.
     */
    private List<CourseCommentBean> listComments;
    private CourseCommentAdapter courseCommentAdapter;
    private CourseDetailsBean courseDetailsBean;
    private RelativeLayout rlEmpty;//空数据
    private Message msg;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what is 1 only for a CourseCommentListsBean body. Other bodies are ignored.
            if (msg.what == 1) {
                courseCommentListsBean = (CourseCommentListsBean) msg.obj;
                if (courseCommentListsBean != null && courseCommentListsBean.getStateCode() == 0
                        && courseCommentListsBean.getData() != null) {
                    listComments.clear();
                    listComments.addAll(courseCommentListsBean.getData());
                    courseCommentAdapter.notifyDataSetChanged();
                }
                // The empty view is judged from the reply's data, not from the list. So a failed
                // reply that still carries comments hides the empty view without showing them.
                if (courseCommentListsBean == null || courseCommentListsBean.getData() == null || courseCommentListsBean.getData().size() == 0) {
                    rlEmpty.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                }

            }
        }
    };

    @Override
    public void setContentView() {
        layout = R.layout.fragment_course_commects;
    }

    @Override
    public void initViews() {

        rlEmpty = (RelativeLayout) view.findViewById(R.id.rlEmpty);
        lvComments = (ListView) view.findViewById(R.id.lvComments);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void initDatas() {
        listComments = new ArrayList<>();
        rlEmpty.setVisibility(View.GONE);
        // The details are read once here. Later changes in the activity are not seen unless
        // Refresh asks for the comments again.
        courseDetailsBean = ((CoursePlayActivity) getActivity()).getCourseDetailsBean();
        courseCommentAdapter = new CourseCommentAdapter(listComments);
        lvComments.setAdapter(courseCommentAdapter);
        getCommentLists();
    }

    private void getCommentLists() {
        // If there are no course details, no request is sent, so the list stays empty and the
        // empty view stays hidden.
        if (courseDetailsBean != null && courseDetailsBean.getData() != null) {
            // Request code 2 is passed through to sendParams.
            sendParams(apiAskService.courseCommentLists(courseDetailsBean.getData().getId()), 2);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onSuccess(Response response, int reqCode) {
        super.onSuccess(response, reqCode);
        msg = new Message();
        if (response.body() instanceof CourseCommentListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    public void addCourseComment(CourseCommentBean courseCommentBean) {
        // Returns before initDatas has run, because neither the list nor the adapter exists yet.
        if (listComments == null || courseCommentAdapter == null) return;
        // The list is about to get its first row, so the empty view is hidden.
        if (listComments.size() == 0) rlEmpty.setVisibility(View.GONE);
        // Inserting at index 0 puts the new comment above the loaded ones.
        listComments.add(0, courseCommentBean);
        courseCommentAdapter.notifyDataSetChanged();
    }


    @Override
    public void Refresh() {
        // A good reply replaces the comments in the list.
        getCommentLists();
    }

    @Override
    public void ResumeDatas() {

    }
}
