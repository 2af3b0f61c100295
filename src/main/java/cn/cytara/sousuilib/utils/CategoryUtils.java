/*
 * Finds the parent category of a sub-category id by scanning the category list cached in
 * SharedUtils; no network work.
 */
package cn.cytara.sousuilib.utils;

import android.content.Context;

import cn.cytara.sousuilib.bean.CategoryBean;
import cn.cytara.sousuilib.bean.CategoryItemBean;

import java.util.List;

/**
 * 分类相关
 */
public class CategoryUtils {

    /**
     * The id of the cached category that holds the given sub-category; 1 (PPT) when none does.
     */
    public static int getCategoryId(int categoryItemId, Context context) {
        List<CategoryBean> categorys = SharedUtils.getCategoryAll(context);
        // No cache yet falls through to the default.
        if (categorys != null) {
            for (CategoryBean category : categorys) {
                // A category whose item list is null is skipped.
                if (category.getItems() == null) continue;
                for (CategoryItemBean item : category.getItems()) {
                    if (item.getId() == categoryItemId) {
                        // The first matching category wins if an id appears under more than one.
                        return category.getId();
                    }
                }
            }
        }
        return 1;
    }
}
