package cn.cytara.sousuilib.bean;

/**
 * One browse history entry; only the object of the browsed type is set.
 */
public class BrowseBean {
    private GoodsBean goods;
    private CourseBean course;
    /**
     * The underscore name matches the reply field; renaming it without a mapping stops it being
     * filled.
     */
    private BannerItemBean banner_item;

    public GoodsBean getGoods() {
        return goods;
    }

    public CourseBean getCourse() {
        return course;
    }

    public BannerItemBean getBanner_item() {
        return banner_item;
    }
}
