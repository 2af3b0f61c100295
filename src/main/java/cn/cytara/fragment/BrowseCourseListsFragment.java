/*
 * Shows the courses from the browse-list request (type 2) as one unpaged list of up to 40 rows,
 * with no pull gestures or tap handling. initDatas builds the adapter over listCourses and sends
 * the request. onSuccess passes the reply body to handler, which rebuilds the rows and toggles the
 * empty view. Refresh sends the same request again.
 */
package cn.cytara.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cytara.adapter.CourseAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.BrowseBean;
import cn.cytara.sousuilib.bean.BrowseListsBean;
import cn.cytara.sousuilib.bean.CourseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class BrowseCourseListsFragment extends BaseFragment {

    private Message msg;
    private ListView lvCourses;
    private CourseAdapter courseAdapter;
    private BrowseListsBean browseListsBean;
    private List<CourseBean> listCourses;
    private RelativeLayout rlEmpty;
    /**
     * Nothing here changes it, so every request asks for page 1.
     */
    private int page = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The one page fetched replaces the list, so calling Refresh adds no duplicates.
                browseListsBean = (BrowseListsBean) msg.obj;
                if (browseListsBean != null) {
                    if (browseListsBean.getStateCode() == 0) {
                        // The list is cleared only when the reply has data. A bad state code or
                        // null data keeps the rows already shown. Entries with no course are
                        // skipped.
                        if (browseListsBean.getData() != null) {
                            listCourses.clear();
                            for (BrowseBean browseBean : browseListsBean.getData()) {
                                if (browseBean.getCourse() != null) {
                                    listCourses.add(browseBean.getCourse());
                                }
                            }
                            courseAdapter.notifyDataSetChanged();
                        }
                    }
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
        layout = R.layout.fragment_course_lists;
    }

    @Override
    public void initViews() {
        lvCourses = (ListView) view.findViewById(R.id.lvCourses);
        rlEmpty = (RelativeLayout) view.findViewById(R.id.rlEmpty);
    }

    @Override
    public void initDatas() {
        rlEmpty.setVisibility(View.GONE);
        listCourses = new ArrayList<CourseBean>();
        courseAdapter = new CourseAdapter(listCourses, false);
        lvCourses.setAdapter(courseAdapter);
        getBrowseCourseLists(2);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void setDatas() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Asks for a single page of 40 courses; requestCode is forwarded to sendParams unchanged.
     */
    private void getBrowseCourseLists(int requestCode) {
        params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("num", "40");//不做上拉加载，一次拉取40条
        params.put("order", "updateTime");//浏览事件排序
        params.put("type", "2");//类型：1时代表Goods 2代表Course，3代表BannerItem
        sendParams(apiAskService.browseLists(params), requestCode);
    }

    @Override
    public void ResumeDatas() {
    }

    @Override
    public void Refresh() {
        // page is still 1 here, so this reloads the same rows that initDatas fetched.
        getBrowseCourseLists(2);
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg = new Message();
        if (response.body() instanceof BrowseListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
