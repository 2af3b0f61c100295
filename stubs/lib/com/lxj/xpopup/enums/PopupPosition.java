// Stand-in for XPopup 1.x's com.lxj.xpopup.enums.PopupPosition: the side a drawer opens from.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Right
}
