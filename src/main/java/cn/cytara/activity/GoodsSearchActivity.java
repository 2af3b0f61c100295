/*
 * Shows a paged, filterable list of goods for one category. The search text, banner item or
 * category item that narrow it come from the launching intent. Each load builds a query map in
 * getGoodsLists and hands it to sendParams. The reply arrives in onSuccess and is posted to the
 * handler, which replaces listGoods when page is 1 and appends to it otherwise. Pull-to-refresh,
 * load-more and the filter drawer each change page, order or the filter fields first and then call
 * getGoodsLists, so those fields are the shared state every request reads.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.adapter.GoodsAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.GoodsBean;
import cn.cytara.sousuilib.bean.GoodsListsBean;
import cn.cytara.sousuilib.listener.OnScreenListener;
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

public class GoodsSearchActivity extends BaseActivity implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener, OnScreenListener {
    private RelativeLayout rlSearch,rlEmpty;
    private TextView tvSearch;
    private XListView lvGoods;
    private ImageButton ivBtnScreen,ibtnClear;//清空,
    private GoodsAdapter goodsAdapter;
    private List<GoodsBean> listGoods;
    private BasePopupView drawerXp;
    private MenuDrawerPopupView menuDrawerPopupView;
    /**
     * Filter ids read once from the intent in initDatas; categoryId defaults to 1 and the other
     * two default to 0, which getGoodsLists treats as absent.
     */
    private int categoryId,categoryItemId,bannerItemId;
    /**
     * startGold, endGold and goodsColor stay null until the filter drawer reports through
     * onScreen, and null or empty values are left out of the query.
     */
    private String search,categoryName,startGold,endGold,goodsColor;
    /**
     * One-based page number sent with each request; refresh and filtering reset it to 1 and
     * load-more increments it.
     */
    private int page=1;
    private GoodsListsBean goodsListsBean;
    /**
     * Sort key sent as the order parameter; onScreen maps sortType 1, 2 and 3 onto the three keys
     * it knows and keeps the current key for any other value.
     */
    private String order="recommendTime";
    private Message msg;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rlSearch:
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra("search", search);
                Jump(intent);
                break;
            case  R.id.ivBtnScreen:
                // The drawer view is built once in initDatas and reused here; the returned popup
                // is kept so onScreen can dismiss it.
                drawerXp=new XPopup.Builder(this).popupPosition(PopupPosition.Right)
                        .hasStatusBarShadow(true)
                        .asCustom(menuDrawerPopupView).show();
                break;
        }
    }
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goods_search);
    }

    @Override
    public void initViews() {
        lvGoods = (XListView) findViewById(R.id.lvGoods);
        rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
        ivBtnScreen = (ImageButton) findViewById(R.id.ivBtnScreen);
        ibtnClear = (ImageButton) findViewById(R.id.ibtnClear);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        rlEmpty = (RelativeLayout) findViewById(R.id.rlEmpty);
    }

    @Override
    public void initDatas() {
        categoryId=getIntent().getIntExtra("categoryId",1);
        categoryItemId=getIntent().getIntExtra("categoryItemId",0);//分类ID
        bannerItemId=getIntent().getIntExtra("bannerItemId",0);
        search=getIntent().getStringExtra("search");
        categoryName=getIntent().getStringExtra("categoryName");
        rlEmpty.setVisibility(View.GONE);
        menuDrawerPopupView=new MenuDrawerPopupView(this);
        menuDrawerPopupView.setScreen(1,-1,null,null);
        menuDrawerPopupView.setOnScreenListener(this);
        listGoods=new ArrayList<>();
        goodsAdapter=new GoodsAdapter(listGoods,categoryId, CytaraApplication.width);
        lvGoods.setAdapter(goodsAdapter);
        // First load, with page 1 and the default order; the type argument is passed straight
        // through to sendParams as its second argument.
        getGoodsLists(2);
    }
    /**
     * Builds the query from current state: page, a fixed page size of 20, order and categoryId are
     * always sent; ids only when positive and text filters only when non-empty. For example
     * bannerItemId 0, categoryItemId 0 and an empty search produce just those four keys.
     */
    private void getGoodsLists(int type){
        params=new HashMap<>();
        params.put("page",""+page);
        params.put("num","20");
        params.put("order",order);
        params.put("categoryId",""+categoryId);
        if(bannerItemId>0)params.put("bannerItemId",""+bannerItemId);
        if(categoryItemId>0)params.put("categoryItemId",""+categoryItemId);
        if(!StringUtils.isEmpty(search))params.put("search",search);
        // The colour value 白 is never sent, so choosing it behaves like no colour filter.
        if(!StringUtils.isEmpty(goodsColor)&&!goodsColor.equals("白"))params.put("goodsColor",goodsColor);
        if(!StringUtils.isEmpty(startGold))params.put("startGold",startGold);
        if(!StringUtils.isEmpty(endGold))params.put("endGold",endGold);
        sendParams(apiAskService.goodsLists(params),type);
    }
    @Override
    public void setDatas() {
        if(!StringUtils.isEmpty(categoryName))tvSearch.setHint(categoryName);
        if(!StringUtils.isEmpty(search))tvSearch.setText(search);
    }

    @Override
    public void setListener() {
        lvGoods.setPullLoadEnable(true);
        lvGoods.setXListViewListener(this);
        lvGoods.setOnItemClickListener(this);
        rlSearch.setOnClickListener(this);
        ivBtnScreen.setOnClickListener(this);
    }

    @Override
    public void Refresh() {
        getGoodsLists(2);
    }

    @Override
    public void onRefresh() {
        // The 300 ms delay runs through the handler, so page is reset and the request issued on
        // the main thread; load-more is re-enabled because a short earlier page may have turned it
        // off.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                lvGoods.setPullLoadEnable(true);
                getGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page advances before the request, so the handler's page == 1 check treats this
                // reply as an append.
                page++;
                getGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        if (position<1)return;//0：刷新条
        intent = new Intent(this, GoodsDetailsActivity.class);
        // position counts the refresh header, so row n of listGoods sits at position n + 1.
        intent.putExtra("goodsId",listGoods.get(position-1).getId());
        Jump(intent);
    }
    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {

    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        // Only a GoodsListsBean gets what = 1; any other body leaves what at 0 and the handler
        // ignores it.
        msg = new Message();
        if (response.body() instanceof GoodsListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onScreen(int sortType, String goodsColor, String startPrice, String endPrice) {
        drawerXp.dismiss();
        // A "0" is appended to each price string before it is stored, so "12" becomes "120".
        startGold=startPrice+"0";
        endGold=endPrice+"0";
        this.goodsColor=goodsColor;
        if(sortType==1){
            order="recommendTime";
        }else if(sortType==2){
            order="downNum";
        }else if(sortType==3){
            order="createTime";
        }
        // Filtering restarts at page 1, and setAdapter empties the list before the new request
        // goes out.
        page=1;
        setAdapter();
        getGoodsLists(2);
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // On the first page the old rows are dropped, so a refresh or a new filter
                // replaces the list instead of extending it.
                if (page == 1){
                    listGoods.clear();
                    lvGoods.stopRefresh();
                }
                goodsListsBean = (GoodsListsBean) msg.obj;
                if (goodsListsBean != null&&goodsListsBean.getStateCode()==0) {
                    // A page with fewer than 20 rows is taken as the last one: a reply of 20 rows
                    // leaves load-more on, while 13 rows turn it off.
                    if (goodsListsBean.getData() == null || goodsListsBean.getData().size() < 20) {
                        lvGoods.setPullLoadEnable(false);
                    }
                    if (goodsListsBean.getData() != null) {
                        listGoods.addAll(goodsListsBean.getData());
                        goodsAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null body or a non-zero stateCode also stops load-more; rows already shown
                    // are kept unless this was page 1.
                    lvGoods.setPullLoadEnable(false);
                }
                // The empty view appears only when the first page leaves the list empty; an empty
                // later page keeps the existing rows visible.
                if (page == 1&&listGoods.size()==0)rlEmpty.setVisibility(View.VISIBLE);
                lvGoods.stopLoadMore();
            }
        }
    };
    /**
     * Hides the empty view, clears the shared list and installs a fresh adapter over it, so the
     * list view shows no rows until the next reply arrives.
     */
    private void setAdapter(){
        rlEmpty.setVisibility(View.GONE);
        listGoods.clear();
        goodsAdapter=new GoodsAdapter(listGoods, categoryId, CytaraApplication.width);
        lvGoods.setAdapter(goodsAdapter);
    }

    @Override
    protected void onRecharge() {
        Jump(RechargeVipActivity.class);
    }
}
