/*
 * Builds a side drawer where the user picks a sort mode (1, 2 or 3), one color from the stored
 * color list and an optional price range, and reports the choice through OnScreenListener when
 * confirmed. Values given to setScreen are held in fields, and initPopupContent pushes them into
 * the widgets. Taps on the sort buttons and on color cells (returned through onItemClick) update
 * those same fields. onClick for the confirm button checks the price range and sends everything
 * out. Closing without confirming calls reset, which puts the fields and widgets back to sort 1,
 * no color and empty prices.
 */
package cn.cytara.sousuilib.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.adapter.ColorAdapter;
import cn.cytara.sousuilib.bean.ColorBean;
import cn.cytara.sousuilib.listener.OnItemClickMenuListener;
import cn.cytara.sousuilib.listener.OnScreenListener;
import cn.cytara.sousuilib.utils.CommonUtils;
import cn.cytara.sousuilib.utils.SharedUtils;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;
import com.zenmelin.base.view.ScrollGridView;
import com.lxj.xpopup.core.DrawerPopupView;

import java.math.BigDecimal;
import java.util.List;

/***
 *  筛选菜单
 */
public class MenuDrawerPopupView extends DrawerPopupView implements View.OnClickListener, OnItemClickMenuListener {

    private TextView tvSelected;
    private TextView tvHot;
    private TextView tvNew;
    private View viewStatus;
    private ScrollGridView gvGoodsColors;
    private EditText etMinPrice;
    private EditText etMaxPrice;
    private TextView tvReset;
    private TextView tvOk;

    private int select = 1; // 1 推荐  2 热门  3 最新
    private ColorAdapter colorAdapter;
    private List<ColorBean> listColors;
    /**
     * Index into listColors, with -1 meaning no color; confirm turns it into a color name, or an
     * empty string when it is -1.
     */
    private int colorIndex = -1;
    private int statusHeight;
    private String minPrice;
    private String maxPrice;
    private OnScreenListener onScreenListener;
    private boolean sumbit = false; // 点击确认


    public void setOnScreenListener(OnScreenListener onScreenListener) {
        this.onScreenListener = onScreenListener;
    }

    public MenuDrawerPopupView(@NonNull Context context) {
        super(context);
         // The color list is loaded once here; the adapter displays it and confirm looks up the
         // chosen name in it by index.
         listColors = SharedUtils.getGoodsColors(context);
        // Stored now and applied in initPopupContent as the height of the top spacer view.
        statusHeight = CommonUtils.getStatusBarHeight(context);
    }

    // 设置 筛选重置数据
    public void setScreen(int select, int colorIndex, String minPrice, String maxPrice) {
        // These values reach the widgets only in initPopupContent, so this should be called before
        // the content is built for them to be shown.
        this.select = select;
        this.colorIndex = colorIndex;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.screen_menu;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvSelected = (TextView) findViewById(R.id.tvSelected);
        tvHot = (TextView) findViewById(R.id.tvHot);
        tvNew = (TextView) findViewById(R.id.tvNew);
        viewStatus = findViewById(R.id.viewStatus);
        gvGoodsColors = (ScrollGridView) findViewById(R.id.gvGoodsColors);
        etMinPrice = (EditText) findViewById(R.id.etMinPrice);
        etMaxPrice = (EditText) findViewById(R.id.etMaxPrice);
        tvReset = (TextView) findViewById(R.id.tvReset);
        tvOk = (TextView) findViewById(R.id.tvOk);

        // Sizes the spacer to the status bar height read in the constructor.
        viewStatus.getLayoutParams().height = statusHeight;
        // The adapter gets this view as its OnItemClickMenuListener, so color taps come back
        // through onItemClick.
        colorAdapter = new ColorAdapter(listColors,this);
        gvGoodsColors.setAdapter(colorAdapter);

        tvReset.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvSelected.setOnClickListener(this);
        tvHot.setOnClickListener(this);
        tvNew.setOnClickListener(this);

        // Paints all three sort buttons from the current select value, not only the recommend one.
        setRecommend(); // 推荐
        if(!StringUtils.isEmpty(minPrice)){
            etMinPrice.setText(minPrice);
        }
        if(!StringUtils.isEmpty(maxPrice)){
            etMaxPrice.setText(maxPrice);
        }
        // Applies the stored color index, -1 when none was set.
        colorAdapter.setSelectPos(colorIndex);
    }

    // 推荐
    private void setRecommend(){
        tvSelected.setTextColor(ContextCompat.getColor(getContext(),R.color.txt_666));
        tvHot.setTextColor(ContextCompat.getColor(getContext(),R.color.txt_666));
        tvNew.setTextColor(ContextCompat.getColor(getContext(),R.color.txt_666));

        tvSelected.setBackgroundResource(R.drawable.gray_border_white_bg);
        tvHot.setBackgroundResource(R.drawable.gray_border_white_bg);
        tvNew.setBackgroundResource(R.drawable.gray_border_white_bg);

        // Every button is first reset to gray, then one is highlighted; any value other than 1 or
        // 2 (for example 0 or 5) highlights the third button.
        if(select == 1 ){
            tvSelected.setBackgroundResource(R.drawable.theme_padding_border);
           tvSelected.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }else if(select == 2 ){ // 热门
            tvHot.setBackgroundResource(R.drawable.theme_padding_border);
            tvHot.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }else{
            tvNew.setBackgroundResource(R.drawable.theme_padding_border);
            tvNew.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
    }


    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Dismissing without a successful confirm throws away the picks by resetting to the
        // defaults.
        if(!sumbit){
            reset();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvReset) { // 重置
            reset(); // 重置筛选器

        }else if (view.getId() == R.id.tvOk) { // 确定
            // Prices are read from the text boxes only at confirm time, so typed text that was
            // never confirmed is not kept.
            minPrice = etMinPrice.getText().toString();
            maxPrice = etMaxPrice.getText().toString();

            // The range is checked only when both ends are filled, and an equal pair is rejected
            // too, e.g. 50 and 50. The prices are compared as decimals, so any length fits.
            if( !StringUtils.isEmpty(minPrice) && !StringUtils.isEmpty(maxPrice) ){
                if(new BigDecimal(minPrice).compareTo(new BigDecimal(maxPrice)) >= 0){
                    ToastUtils.show(getContext(),"价格区间有误！");
                    return;
                }
            }
            // Set before the listener check, so onDismiss skips reset even when no listener is
            // registered.
            sumbit = true;
            if(onScreenListener != null){
                String colorsName = "";
                // For example, index 2 sends the name of the third stored color; -1 sends an empty
                // string.
                if(colorIndex > -1){
                    colorsName = listColors.get(colorIndex).getName();
                }
                // Prices are passed as the raw text, so either one may be an empty string.
                onScreenListener.onScreen(select, colorsName,minPrice,maxPrice);
            }

        }else if (view.getId() == R.id.tvSelected) { // 推荐
            select = 1;
            setRecommend();

        }else if (view.getId() == R.id.tvHot) { // 热门
            select = 2;
            setRecommend();

        }else if (view.getId() == R.id.tvNew) { // 最新
            select = 3;
            setRecommend();
        }
    }


    // 重置 筛选器
    public void reset(){
        try {
            // Writes the views directly, leaving them in the same state setRecommend gives for
            // select 1.
            select = 1;
            tvHot.setTextColor(ContextCompat.getColor(getContext(),R.color.txt_666));
            tvNew.setTextColor(ContextCompat.getColor(getContext(),R.color.txt_666));
            tvHot.setBackgroundResource(R.drawable.gray_border_white_bg);
            tvNew.setBackgroundResource(R.drawable.gray_border_white_bg);
            tvSelected.setBackgroundResource(R.drawable.theme_padding_border);
            tvSelected.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            colorIndex = -1;
            colorAdapter.setSelectPos(colorIndex); // 重置颜色选项
            minPrice = "";
            maxPrice = "";
            etMinPrice.setText("");
            etMaxPrice.setText("");
        }catch (Exception e){

        }
    }

    @Override
    public void onItemClick(int postion) {
        // Only recorded here; the color is reported to the listener on confirm.
        colorIndex = postion;
        colorAdapter.setSelectPos(colorIndex);
    }

}
