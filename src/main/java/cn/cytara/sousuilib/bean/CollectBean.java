package cn.cytara.sousuilib.bean;

/**
 * One collection entry; only the object of the collected type is set.
 */
public class CollectBean {
    private GoodsBean goods;
    private CourseBean course;
    /**
     * Keeps the reply's field name; renaming it without a mapping leaves it null.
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
