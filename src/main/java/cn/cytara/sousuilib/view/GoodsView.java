/*
 * A goods card that adds nothing to SmallGoodsView and only passes the XML constructor through.
 */
package cn.cytara.sousuilib.view;

import android.content.Context;
import android.util.AttributeSet;

/*
 *  商品（与 SmallGoodsView 同一张卡片）
 */
public class GoodsView extends SmallGoodsView {

    public GoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
