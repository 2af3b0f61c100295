/*
 * Shows the user's collected courses in a plain list that is loaded once and not paged. initDatas
 * binds the shared listCourses to a CourseAdapter and asks for the first page of collect entries
 * of type 2, ordered by createTime. The reply comes back through onSuccess, which wraps the body
 * in a Message for the handler. The handler then refills listCourses and switches the empty view.
 * initViews must run before initDatas, because initDatas uses both views it looks up.
 */
package cn.cytara.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cytara.adapter.CourseAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.CollectBean;
import cn.cytara.sousuilib.bean.CollectListsBean;
import cn.cytara.sousuilib.bean.CourseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class CollectCourseListsFragment extends BaseFragment {

    /**
     * Holds the last Message built by onSuccess. A new one is made for each reply.
     */
    private Message msg;
    /**
     * Never changes in this class, so each request asks for page 1.
     */
    private int page = 1;
    private ListView lvCourses;//收藏课程列表

    /**
     * This same list object is given to the adapter, so it must be changed in place and then
     * notified. It must never be replaced by a new list.
     */
    private List<CourseBean> listCourses;
    private CourseAdapter courseAdapter;
    private RelativeLayout rlEmpty;//空数据
    private CollectListsBean collectListsBean;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what is 1 only when onSuccess saw a CollectListsBean body. Any other body keeps what
            // at 0 and is ignored here.
            if (msg.what == 1) {
                collectListsBean = (CollectListsBean) msg.obj;
                // Only state code 0 with non-null data counts as success. On failure, the rows
                // already in the list stay as they were.
                if (collectListsBean != null && collectListsBean.getStateCode() == 0 && collectListsBean.getData() != null) {
                    // The one page fetched replaces the list. Collect entries without a course
                    // are skipped, so the list can hold fewer rows than the response returned.
                    listCourses.clear();
                    for (CollectBean collectBean : collectListsBean.getData()) {
                        if (collectBean.getCourse() != null) {
                            listCourses.add(collectBean.getCourse());
                        }
                    }
                    courseAdapter.notifyDataSetChanged();
                }
                // The empty view shows only while the list has no rows.
                if (listCourses == null || listCourses.size() == 0) {
                    rlEmpty.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                }
            }

        }
    };

    @Override
    public void setContentView() {
        layout = R.layout.fragment_collect_course_lists;
    }

    @Override
    public void initViews() {
        lvCourses = (ListView) view.findViewById(R.id.lvCourses);
        rlEmpty = (RelativeLayout) view.findViewById(R.id.rlEmpty);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void initDatas() {
        rlEmpty.setVisibility(View.GONE);
        listCourses = new ArrayList<>();
        // The false flag is passed on to CourseAdapter unchanged.
        courseAdapter = new CourseAdapter(listCourses, false);
        lvCourses.setAdapter(courseAdapter);
        getCollectCourseLists(2);
    }

    private void getCollectCourseLists(int reqCode) {
        params = new HashMap<>();
        params.put("page", page + "");
        // Because the page stays at 1, at most the first 40 collected entries can ever show.
        params.put("num", "40");
        params.put("order", "createTime");
        params.put("type", "2");//1goods；2course
        sendParams(apiAskService.collectLists(params), reqCode);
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
        // A fresh Message is needed each time, because a Message handed to sendMessage belongs to
        // the queue until it has been handled.
        msg = new Message();
        // A null body fails instanceof, so it is sent with what 0 and skipped by the handler.
        if (response.body() instanceof CollectListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }


    @Override
    public void Refresh() {
        // A good reply replaces the list, so refreshing adds no duplicates.
        getCollectCourseLists(2);
    }

    @Override
    public void ResumeDatas() {

    }
}
