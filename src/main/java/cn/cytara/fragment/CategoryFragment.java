/*
 * Shows in a grid the items of the one category whose id arrives in the fragment arguments, and
 * starts a goods search when an item is tapped. initDatas reads that id and the stored category
 * list from SharedUtils. setDatas needs both, plus the grid from initViews; it finds the matching
 * category and gives its items to the grid. A tap passes the category id and the item's id and
 * name to GoodsSearchActivity, then finishes the host activity.
 */
package cn.cytara.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.cytara.activity.GoodsSearchActivity;
import cn.cytara.adapter.SearchCategoryAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.CategoryBean;
import cn.cytara.sousuilib.bean.CategoryItemBean;
import cn.cytara.sousuilib.utils.SharedUtils;

import java.util.List;

public class CategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView gvCategorys;
    private SearchCategoryAdapter searchCategoryAdapter;
    private List<CategoryBean> categorys;
    private int categoryId;

    @Override
    public void setContentView() {
        layout = R.layout.fragment_category;
    }

    @Override
    public void initViews() {
        gvCategorys = (GridView) view.findViewById(R.id.gvCategorys);
    }

    @Override
    public void initDatas() {
        // Bundle.getInt returns 0 when the key is absent.
        categoryId = getArguments().getInt("categoryId");
        categorys = SharedUtils.getCategoryAll(getActivity());
    }

    @Override
    public void setDatas() {
        // If nothing is stored, or no category has this id, no adapter is set and the grid stays
        // empty.
        if (categorys == null || categorys.size() <= 0) return;
        for (CategoryBean categoryBean : categorys) {
            // The first category with a matching id wins; the break stops the search there.
            if (categoryBean.getId() == categoryId) {
                searchCategoryAdapter = new SearchCategoryAdapter(categoryBean.getItems());
                gvCategorys.setAdapter(searchCategoryAdapter);
                break;
            }
        }
    }

    @Override
    public void setListener() {
        gvCategorys.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(getActivity(), GoodsSearchActivity.class);
        intent.putExtra("categoryId", categoryId);
        // Grid positions index the adapter directly, with no offset.
        CategoryItemBean categoryItemBean = (CategoryItemBean) searchCategoryAdapter.getItem(position);
        intent.putExtra("categoryItemId", categoryItemBean.getId());
        intent.putExtra("categoryName", categoryItemBean.getName());
        // With CLEAR_TOP, if a GoodsSearchActivity is already in the task, the activities above it
        // are closed instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Jump(intent);
        getActivity().finish();
    }
}
