/*
 * Wraps one private SharedPreferences file in typed static getters and setters. Plain strings read
 * as "" when absent; the user and the cached category, colour and home responses are stored as raw
 * JSON and parsed with Gson on every read, returning null when nothing is stored. Every write goes
 * through apply, so the in-memory value changes at once and the disk write happens later.
 */
package cn.cytara.sousuilib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cytara.sousuilib.bean.CategoryAllBean;
import cn.cytara.sousuilib.bean.CategoryBean;
import cn.cytara.sousuilib.bean.ColorBean;
import cn.cytara.sousuilib.bean.GoodsColorsBean;
import cn.cytara.sousuilib.bean.HomeSelectedBean;
import cn.cytara.sousuilib.bean.UserBean;

import com.google.gson.Gson;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

/**
 * 本地保存的设置、用户信息和缓存（SharedPreferences）
 */
public class SharedUtils {
    /**
     * Name of the preference file holding every key below, separate from the search history file.
     */
    private static final String NAME = "sousui";

    private static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply reports no failure; a read right after already sees the new value.
        getShared(context).edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key) {
        // A missing key reads as "", never null.
        return getShared(context).getString(key, "");
    }

    public static void setKey(Context context, String key) {
        putString(context, "key", key);
    }

    public static String getKey(Context context) {
        return getString(context, "key");
    }

    /**
     * Each get/set pair below shares one fixed key; a getter returns "" until its setter has run.
     */
    public static void setMasterSuffix(Context context, String value) {
        putString(context, "master_suffix", value);
    }

    public static String getMasterSuffix(Context context) {
        return getString(context, "master_suffix");
    }

    public static void setListZcoolSuffix(Context context, String value) {
        putString(context, "list_zcool_suffix", value);
    }

    public static String getListZcoolSuffix(Context context) {
        return getString(context, "list_zcool_suffix");
    }

    public static void setBaseImagesUrl(Context context, String value) {
        putString(context, "base_images_url", value);
    }

    public static String getBaseImagesUrl(Context context) {
        return getString(context, "base_images_url");
    }

    public static void setListBannerSuffix(Context context, String value) {
        putString(context, "list_banner_suffix", value);
    }

    public static String getListBannerSuffix(Context context) {
        return getString(context, "list_banner_suffix");
    }

    public static void setListSuffix(Context context, String value) {
        putString(context, "list_suffix", value);
    }

    public static String getListSuffix(Context context) {
        return getString(context, "list_suffix");
    }

    public static void setDetailsSuffix(Context context, String value) {
        putString(context, "details_suffix", value);
    }

    public static String getDetailsSuffix(Context context) {
        return getString(context, "details_suffix");
    }

    public static void setDetailsZcoolSuffix(Context context, String value) {
        putString(context, "details_zcool_suffix", value);
    }

    public static String getDetailsZcoolSuffix(Context context) {
        return getString(context, "details_zcool_suffix");
    }

    public static void setShareBaseUrl(Context context, String value) {
        putString(context, "share_base_url", value);
    }

    public static String getShareBaseUrl(Context context) {
        return getString(context, "share_base_url");
    }

    public static void setGoodsShareUrl(Context context, String value) {
        putString(context, "goods_share_url", value);
    }

    public static String getGoodsShareUrl(Context context) {
        return getString(context, "goods_share_url");
    }

    public static void setAlbumShareUrl(Context context, String value) {
        putString(context, "album_share_url", value);
    }

    public static String getAlbumShareUrl(Context context) {
        return getString(context, "album_share_url");
    }

    /**
     * 保存用户信息（JSON），null 清除
     */
    public static void setUserInfo(Context context, String json) {
        // Passing null to putString removes the key, so getUserInfo then returns null.
        putString(context, "user_info", json);
    }

    /**
     * The stored user, or null when none is saved.
     */
    public static UserBean getUserInfo(Context context) {
        String json = getString(context, "user_info");
        // An absent key reads as "" and yields null here.
        if (StringUtils.isEmpty(json)) return null;
        // A new Gson on each call; malformed JSON makes fromJson throw rather than return null.
        return new Gson().fromJson(json, UserBean.class);
    }

    public static void setUserMobile(Context context, String mobile) {
        putString(context, "user_mobile", mobile);
    }

    public static String getUserMobile(Context context) {
        return getString(context, "user_mobile");
    }

    public static void setTestToken(Context context, String token) {
        putString(context, "test_token", token);
    }

    public static String getTestToken(Context context) {
        return getString(context, "test_token");
    }

    /**
     * 下载申请时间（毫秒），用于频繁操作的限制
     */
    public static void setApplyTime(Context context, long time) {
        // Stored as a long, unlike the other entries.
        getShared(context).edit().putLong("apply_time", time).apply();
    }

    public static long getApplyTime(Context context) {
        // 0 when nothing has been saved.
        return getShared(context).getLong("apply_time", 0);
    }

    /**
     * 全部分类缓存（CategoryAllBean 的 JSON）
     */
    public static void setCategoryAll(Context context, String json) {
        putString(context, "category_all", json);
    }

    /**
     * The cached categories, or null when nothing is cached yet.
     */
    public static List<CategoryBean> getCategoryAll(Context context) {
        String json = getString(context, "category_all");
        if (StringUtils.isEmpty(json)) return null;
        // Parses the whole wrapper and returns its data list, which Gson leaves null if the JSON
        // lacks that field.
        return new Gson().fromJson(json, CategoryAllBean.class).getData();
    }

    /**
     * 颜色缓存（GoodsColorsBean 的 JSON）
     */
    public static void setGoodsColors(Context context, String json) {
        putString(context, "goods_colors", json);
    }

    /**
     * The cached colours, or null when nothing is cached yet.
     */
    public static List<ColorBean> getGoodsColors(Context context) {
        String json = getString(context, "goods_colors");
        if (StringUtils.isEmpty(json)) return null;
        // Same pattern as getCategoryAll, returning GoodsColorsBean's data list.
        return new Gson().fromJson(json, GoodsColorsBean.class).getData();
    }

    /**
     * 首页精选缓存（HomeSelectedBean 的 JSON）
     */
    public static void setSelectedAppHome(Context context, String json) {
        putString(context, "selected_app_home", json);
    }

    /**
     * The cached home feed, or null when nothing is cached yet.
     */
    public static HomeSelectedBean getSelectedAppHome(Context context) {
        String json = getString(context, "selected_app_home");
        if (StringUtils.isEmpty(json)) return null;
        // Returns the whole wrapper, not a list.
        return new Gson().fromJson(json, HomeSelectedBean.class);
    }
}
