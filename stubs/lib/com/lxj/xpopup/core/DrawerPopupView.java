// Stand-in for XPopup 1.x's com.lxj.xpopup.core.DrawerPopupView: a popup whose layout sits along
// the side of the screen that the builder's popupPosition gives (left when none is given).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return popupPosition == PopupPosition.Right ? Gravity.RIGHT : Gravity.LEFT;
    }
}
