/*
 * SearchFragment calls this with the trimmed keyword on each search, even when empty.
 */
package cn.cytara.sousuilib.searchbox.custom;

/**
 * 搜索框：提交关键字
 */
public interface IOnSearchClickListener {
    void OnSearchClick(String keyword);
}
