/*
 * Serializable value holder for a set of string settings (a key, share and image base URLs, list,
 * details and master suffixes) plus one int. Each field has a plain getter and setter. The
 * accessor names keep the field's underscores, as in getList_zcool_suffix. No method validates or
 * combines values. Each getter returns exactly what its setter last stored, or null (0 for ei_ppt)
 * when nothing was set.
 */
package cn.cytara.sousuilib.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes it, and streams written by the old shape then fail to read
 * back.
 */
public class BaseInfoBean implements Serializable{
    private String key;
    private String share_base_url;
    private String goods_share_url;
    private String album_share_url;
    private String base_images_url;
    private String list_suffix;
    private String list_zcool_suffix;
    private String list_banner_suffix;
    private String details_suffix;
    private String details_zcool_suffix;
    /**
     * The only primitive field: unlike the strings it reads as 0, not null, before setEi_ppt is
     * called.
     */
    private int ei_ppt;
    private String master_suffix;

    public int getEi_ppt() {
        return ei_ppt;
    }

    public void setEi_ppt(int ei_ppt) {
        this.ei_ppt = ei_ppt;
    }

    public String getAlbum_share_url() {
        return album_share_url;
    }

    public void setAlbum_share_url(String album_share_url) {
        this.album_share_url = album_share_url;
    }

    public String getGoods_share_url() {
        return goods_share_url;
    }

    public void setGoods_share_url(String goods_share_url) {
        this.goods_share_url = goods_share_url;
    }

    public String getShare_base_url() {
        return share_base_url;
    }

    public void setShare_base_url(String share_base_url) {
        this.share_base_url = share_base_url;
    }

    public String getMaster_suffix() {
        return master_suffix;
    }

    public void setMaster_suffix(String master_suffix) {
        this.master_suffix = master_suffix;
    }

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }

    public String getList_zcool_suffix() {
        return list_zcool_suffix;
    }

    public void setList_zcool_suffix(String list_zcool_suffix) {
        this.list_zcool_suffix = list_zcool_suffix;
    }

    public String getBase_images_url() {
        return base_images_url;
    }

    public void setBase_images_url(String base_images_url) {
        this.base_images_url = base_images_url;
    }

    public String getList_banner_suffix() {
        return list_banner_suffix;
    }

    public void setList_banner_suffix(String list_banner_suffix) {
        this.list_banner_suffix = list_banner_suffix;
    }

    public String getList_suffix() {
        return list_suffix;
    }

    public void setList_suffix(String list_suffix) {
        this.list_suffix = list_suffix;
    }

    public String getDetails_zcool_suffix() {
        return details_zcool_suffix;
    }

    public void setDetails_zcool_suffix(String details_zcool_suffix) {
        this.details_zcool_suffix = details_zcool_suffix;
    }

    public String getDetails_suffix() {
        return details_suffix;
    }

    public void setDetails_suffix(String details_suffix) {
        this.details_suffix = details_suffix;
    }
}
