// Stand-in for XPopup 1.x's com.lxj.xpopup.interfaces.OnConfirmListener: told when the OK button
// of a confirm popup is pressed.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
