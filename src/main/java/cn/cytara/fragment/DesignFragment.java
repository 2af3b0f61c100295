/*
 * Shows a paged goods list for one category, filtered by sub-category, search keyword, color, gold
 * range and sort order. Each filter change resets page to 1, swaps in an empty adapter through
 * setAdapter and re-requests through getGoodsLists; pull-to-refresh and load-more request after a
 * 300 ms delay without replacing the adapter. Responses arrive in onSuccess and are forwarded as
 * message 2 to a Handler, which appends the page to listGoods and turns load-more off once a page
 * returns fewer than the 20 rows requested. Message 1 builds the sub-category list and the bottom
 * menu from the categories stored in SharedUtils.
 */
package cn.cytara.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.activity.GoodsDetailsActivity;
import cn.cytara.activity.CytaraApplication;
import cn.cytara.adapter.CategoryAdapter;
import cn.cytara.adapter.SmallGoodsAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.CategoryBean;
import cn.cytara.sousuilib.bean.CategoryItemBean;
import cn.cytara.sousuilib.bean.GoodsBean;
import cn.cytara.sousuilib.bean.GoodsListsBean;
import cn.cytara.sousuilib.bean.MenuBean;
import cn.cytara.sousuilib.flyn.Eyes;
import cn.cytara.sousuilib.listener.OnMenuListener;
import cn.cytara.sousuilib.listener.OnScreenListener;
import cn.cytara.sousuilib.searchbox.SearchFragment;
import cn.cytara.sousuilib.searchbox.custom.IOnSearchClickListener;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.view.BottomMoreView;
import cn.cytara.sousuilib.view.MenuDrawerPopupView;
import cn.cytara.sousuilib.view.XListView;
import cn.cytara.sousuilib.view.core.PLA_AdapterView;

import com.zenmelin.base.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 设计界面
 */
public class DesignFragment extends BaseFragment implements OnMenuListener, XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener, OnScreenListener {

    private ImageButton ivBtnScreen,ibtnClear;
    private MenuDrawerPopupView menuDrawerPopupView;
    private BottomMoreView bottomMoreView;
    private RelativeLayout rlCategory,rlEmpty;
    private TextView tvCategory, tvSearch;
    private ListView lvCategorys;
    private RelativeLayout rlSearch;
    private XListView lvGoods;
    private List<GoodsBean> listGoods;
    private SmallGoodsAdapter goodsAdapter;
    private GoodsListsBean goodsListsBean;
    //=============分类===================
    private List<CategoryBean> categorys;
    private CategoryAdapter categoryAdapter;
    private List<CategoryItemBean> listCategorys;
    private List<MenuBean> listMenus;
    /**
     * Top-level category whose goods are listed; starts at 1 and is reassigned only in onMeunItem.
     */
    private int categoryId = 1;
    /**
     * 1-based page number sent with each request; load-more increments it and each filter change
     * or refresh resets it to 1, which the handler uses to decide whether to clear the list.
     */
    private int page = 1;
    /**
     * Selected sub-category id; 0 matches the synthetic first entry added in setCategorys and
     * means no categoryItemId parameter is sent.
     */
    private int categoryItemId = 0;
    /**
     * Filter values sent to the server; empty or null ones are left out of the request, and order
     * starts at recommendTime, one of the three keys listed in clearCondition.
     */
    private String search, goodsColor, startGold, endGold, order = "recommendTime";
    //搜索界面
    private SearchFragment searchFragment;
    /**
     * Set when the matching popup is shown in onClick; onMenuCancel dismisses bottomXp and
     * onScreen dismisses drawerXp, so both rely on that popup having been opened first.
     */
    private BasePopupView bottomXp, drawerXp;
    private Message msg;

    @Override
    public void setContentView() {
        layout = R.layout.fragment_design;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBtnScreen:
                //侧滑
                drawerXp = new XPopup.Builder(getContext()).popupPosition(PopupPosition.Right) //右边
                        .hasStatusBarShadow(true) //启用状态栏阴影
                        .asCustom(menuDrawerPopupView)
                        .show();
                break;
            case R.id.rlCategory:
                //底部
                bottomXp = new XPopup.Builder(getContext())
                        .asCustom(bottomMoreView)
                        .show();
                break;
            case R.id.rlSearch:
                Eyes.setStatusBarLightMode(getActivity(), Color.BLACK);
                //跳转到搜索界面
                searchFragment.showFragment(getActivity().getSupportFragmentManager(), "SearchFragment");
                break;
            // Clearing the search keeps category, sub-category and screen filters and reloads from
            // page 1 with a new empty adapter.
            case R.id.ibtnClear:
                page = 1;
                search = "";
                tvSearch.setText("");
                ibtnClear.setVisibility(View.INVISIBLE);
                setAdapter();
                getGoodsLists(2);
                break;
        }
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {

    }

    @Override
    public void initViews() {
        ivBtnScreen = (ImageButton) view.findViewById(R.id.ivBtnScreen);
        rlCategory = (RelativeLayout) view.findViewById(R.id.rlCategory);
        rlEmpty= (RelativeLayout) view.findViewById(R.id.rlEmpty);
        tvCategory = (TextView) view.findViewById(R.id.tvCategory);
        lvCategorys = (ListView) view.findViewById(R.id.lvCategorys);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rlSearch);
        tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        ibtnClear = (ImageButton) view.findViewById(R.id.ibtnClear);
        lvGoods = (XListView) view.findViewById(R.id.lvGoods);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void initDatas() {
        listCategorys = new ArrayList<>();
        listMenus = new ArrayList<>();
        // Integer division gives one ninth of the width, e.g. 120 for a width of 1080.
        setLoadingSize(CytaraApplication.width / 9);
        menuDrawerPopupView = new MenuDrawerPopupView(getActivity());
        menuDrawerPopupView.setScreen(1, -1, null, null);
        menuDrawerPopupView.setOnScreenListener(this);
        bottomMoreView = new BottomMoreView(getActivity());
        // Categories are read before message 1 is posted because the handler's case 1 builds the
        // sub-category list and menu from them; since it is posted, that work runs after initDatas
        // returns.
        categorys = SharedUtils.getCategoryAll(getActivity());
        handler.sendEmptyMessage(1);
        rlEmpty.setVisibility(View.GONE);
        setAdapter();
        // setListener attaches listeners to bottomMoreView and searchFragment, which are created
        // only here, so initDatas has to run before setListener.
        searchFragment = SearchFragment.newInstance();
        getGoodsLists(2);
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        rlEmpty.setVisibility(View.GONE);
        // Each call makes a new list and adapter, so the handler appends later pages to this fresh
        // list and the previous rows are discarded.
        listGoods = new ArrayList<>();
        // The width argument uses integer math: for a width of 1080, 1080 * 60 / 79 = 64800 / 79 =
        // 820, plus 1 gives 821.
        goodsAdapter = new SmallGoodsAdapter(listGoods, categoryId, CytaraApplication.width * 60 / 79 + 1);
        lvGoods.setAdapter(goodsAdapter);
    }

    /**
     * 获取商品列表
     */
    private void getGoodsLists(int requestType) {
        params = new HashMap<>();
        params.put("page", page + "");
        params.put("categoryId", categoryId + "");
        // The page size of 20 is also the threshold in the handler: a reply with fewer rows marks
        // the last page.
        params.put("num", "20");
        params.put("order", order);
        if (categoryItemId > 0) {
            params.put("categoryItemId", categoryItemId + "");
        }
        if (!StringUtils.isEmpty(search)) {
            params.put("search", search);
        }
        // A color equal to 白 is treated like no color and is not sent.
        if (!StringUtils.isEmpty(goodsColor) && !goodsColor.equals("白")) {
            params.put("goodsColor", goodsColor);
        }
        if (!StringUtils.isEmpty(startGold)) {
            params.put("startGold", startGold);
        }
        if (!StringUtils.isEmpty(endGold)) {
            params.put("endGold", endGold);
        }
        // The requestType is 2 for filter-driven reloads and 0 for pull-to-refresh and load-more.
        sendParams(apiAskService.goodsLists(params), requestType);
    }

    private void setCategorys() {
        listCategorys.clear();
        // If no stored category has the current categoryId, the title is left unchanged and the
        // list holds only the 全部 entry.
        if (categorys != null && categorys.size() > 0) {
            int size = categorys.size();
            for (int i = 0; i < size; i++) {
                if (categorys.get(i).getId() == categoryId) {
                    if (!StringUtils.isEmpty(categorys.get(i).getName())) {
                        tvCategory.setText(categorys.get(i).getName());
                    }
                    listCategorys.addAll(categorys.get(i).getItems());
                    break;
                }
            }
        }
        // The 全部 entry with id 0 is always inserted at position 0, so clicking it sets
        // categoryItemId back to 0 and drops the sub-category filter.
        CategoryItemBean categoryItemBean = new CategoryItemBean();
        categoryItemBean.setName("全部");
        categoryItemBean.setId(0);
        listCategorys.add(0, categoryItemBean);
        categoryAdapter = new CategoryAdapter(listCategorys);
        lvCategorys.setAdapter(categoryAdapter);
    }

    private void setMenuDatas() {
        if (categorys != null && categorys.size() > 0) {
            for (CategoryBean bean : categorys) {
                // A category becomes a bottom-menu entry only if its upper-cased name contains
                // PPT, WORD or EXCEL; the index later passed to onMeunItem is a position in
                // listMenus.
                if (bean.getName().toUpperCase().indexOf("PPT") > -1 || bean.getName().toUpperCase().indexOf("WORD") > -1 || bean.getName().toUpperCase().indexOf("EXCEL") > -1) {
                    MenuBean menuBean = new MenuBean();
                    menuBean.setId(bean.getId());
                    menuBean.setName(bean.getName());
                    listMenus.add(menuBean);
                }
            }
        }
    }

    @Override
    public void setListener() {
        bottomMoreView.setOnMenuListener(this);
        ivBtnScreen.setOnClickListener(this);
        rlCategory.setOnClickListener(this);
        lvGoods.setPullLoadEnable(true);
        lvGoods.setXListViewListener(this);
        lvGoods.setOnItemClickListener(this);
        rlSearch.setOnClickListener(this);
        ibtnClear.setOnClickListener(this);
        lvCategorys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the already selected sub-category does nothing, which avoids a needless
                // reload.
                if (listCategorys.get(position).getId() == categoryItemId) {
                    return;
                }
                categoryItemId = listCategorys.get(position).getId();
                page = 1;
                // Switching sub-category clears search, color, gold range and order and resets the
                // drawer, but keeps categoryId.
                clearCondition();
                categoryAdapter.setSelectPos(position);
                setAdapter();
                getGoodsLists(2);
            }
        });
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                // An empty keyword is ignored; otherwise the keyword is shown with its clear
                // button and the list reloads from page 1 under the current filters.
                if (!StringUtils.isEmpty(keyword)) {
                    tvSearch.setText(keyword);
                    ibtnClear.setVisibility(View.VISIBLE);
                    search = keyword;
                    page = 1;
                    setAdapter();
                    getGoodsLists(2);
                }
            }
        });
    }

    @Override
    public void onMenuCancel() {
        bottomXp.dismiss();
    }

    @Override
    public void onMeunItem(int id) {
        // id is used as an index into listMenus, not as a category id; the category id is read
        // from that entry.
        categoryId = listMenus.get(id).getId();
        onMenuCancel();
        // setCategorys runs before setReset, and setReset puts categoryItemId at 0, matching the
        // 全部 entry the new CategoryAdapter lists first.
        setCategorys();
        //点击更多
        setReset();
        setAdapter();
        getGoodsLists(2);
    }

    private void clearCondition() {
        goodsColor = "";
        startGold = "";
        endGold = "";
        search = "";
        /**
         * 默认排序 order=recommendTime
         下载排序 order=downNum
         最新排序 order=createTime
         */
        order = "recommendTime";
        tvSearch.setText("");
        ibtnClear.setVisibility(View.INVISIBLE);
        menuDrawerPopupView.reset();
    }

    private void setReset() {
        clearCondition();
        categoryItemId = 0;
        page = 1;
    }

    @Override
    public void onSuccess(Response response, int requestType) {
        super.onSuccess(response, requestType);
        msg = new Message();
        // Only a GoodsListsBean body gets what 2; any other body keeps what 0 and the handler
        // ignores it.
        if (response.body() instanceof GoodsListsBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void ResumeDatas() {

    }

    /**
     * Created with the no-argument constructor, the Handler is bound to the looper of the thread
     * that constructs the fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setCategorys();
                    setMenuDatas();
                    bottomMoreView.setMenuAdapter(listMenus, categoryId);
                    break;
                case 2:
                    // On page 1 the list is emptied first; pull-to-refresh does not call
                    // setAdapter, so without this the refreshed page would be appended after the
                    // old rows.
                    if (page == 1) {
                        listGoods.clear();
                        goodsAdapter.notifyDataSetChanged();
                        lvGoods.stopRefresh();
                        lvGoods.setPullLoadEnable(true);
                    }
                    goodsListsBean = (GoodsListsBean) msg.obj;
                    if (goodsListsBean != null && goodsListsBean.getStateCode() == 0) {
                        // Example: asking for 20 and getting 13 back turns load-more off, while a
                        // full page of 20 keeps it on.
                        if (goodsListsBean.getData() == null || goodsListsBean.getData().size() < 20) {
                            lvGoods.setPullLoadEnable(false);
                        }
                        if (goodsListsBean.getData() != null) {
                            listGoods.addAll(goodsListsBean.getData());
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null body or a nonzero state code also turns load-more off.
                        lvGoods.setPullLoadEnable(false);
                    }
                    // The empty view appears only when the first page leaves the list empty;
                    // setAdapter hides it again on the next filter change.
                    if (page == 1 && listGoods.size() == 0) {
                        rlEmpty.setVisibility(View.VISIBLE);
                    }
                    lvGoods.stopLoadMore();
                    break;
            }
        }
    };

    @Override
    public void Refresh() {
        page = 1;
        getGoodsLists(2);
    }

    @Override
    public void onRefresh() {
        // The reload is delayed by 300 ms through the same handler, and page is reset inside the
        // runnable, right before the request is built.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances to the next page just before requesting it; because page is no longer
                // 1, the handler appends the rows instead of clearing.
                page++;
                getGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one: position 0 is ignored and position n opens the goods at
        // listGoods index n - 1.
        if(position<1){
            return;
        }
        intent=new Intent(getActivity(),GoodsDetailsActivity.class);
        intent.putExtra("goodsId",listGoods.get(position-1).getId());
        Jump(intent);
    }

    @Override
    public void onScreen(int orderId, String color, String minGold, String maxGold) {
        drawerXp.dismiss();
        // A 0 is appended to each bound string, so a minimum of "5" is sent as "50".
        startGold = minGold + "0";
        endGold = maxGold + "0";
        this.goodsColor = color;
        // orderId 1, 2 and 3 map to the three server sort keys; any other value keeps the current
        // order.
        if (orderId == 1) {
            order = "recommendTime";
        } else if (orderId == 2) {
            order = "downNum";
        } else if (orderId == 3) {
            order = "createTime";
        }
        page = 1;
        setAdapter();
        getGoodsLists(2);
    }
}
