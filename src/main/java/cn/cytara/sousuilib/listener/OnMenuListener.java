package cn.cytara.sousuilib.listener;

/**
 * 底部分类菜单：取消或选中某项（MenuBean 的 id）
 */
public interface OnMenuListener {
    void onMenuCancel();

    void onMeunItem(int id);
}
