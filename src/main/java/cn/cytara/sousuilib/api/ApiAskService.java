/*
 * Declares the app's HTTP endpoints for users, courses, banners, orders, goods, coupons and
 * versions as Retrofit methods. Each returns an unexecuted Call whose response body Retrofit's
 * configured converter turns into the named bean type. A request is sent only when the caller
 * executes or enqueues the Call. Methods marked @FormUrlEncoded send their @Field and @FieldMap
 * values as a form body, while @GET methods send @Query and @QueryMap values in the URL.
 */
package cn.cytara.sousuilib.api;

import cn.cytara.sousuilib.bean.AppVersionBean;
import cn.cytara.sousuilib.bean.ApplyBean;
import cn.cytara.sousuilib.bean.BannerGoodsListsBean;
import cn.cytara.sousuilib.bean.BannerItemListsBean;
import cn.cytara.sousuilib.bean.BannerItemsBean;
import cn.cytara.sousuilib.bean.BrowseListsBean;
import cn.cytara.sousuilib.bean.CategoryAllBean;
import cn.cytara.sousuilib.bean.CollectListsBean;
import cn.cytara.sousuilib.bean.CommonBean;
import cn.cytara.sousuilib.bean.CouponListsBean;
import cn.cytara.sousuilib.bean.CourseCommentListsBean;
import cn.cytara.sousuilib.bean.CourseDetailsBean;
import cn.cytara.sousuilib.bean.CourseListsBean;
import cn.cytara.sousuilib.bean.CreateOrderBean;
import cn.cytara.sousuilib.bean.ForgetBean;
import cn.cytara.sousuilib.bean.GoodsColorsBean;
import cn.cytara.sousuilib.bean.GoodsDetailsUseBean;
import cn.cytara.sousuilib.bean.GoodsIdBean;
import cn.cytara.sousuilib.bean.GoodsListsBean;
import cn.cytara.sousuilib.bean.HomeSelectedBean;
import cn.cytara.sousuilib.bean.OrderBannerItemGoodsListsBean;
import cn.cytara.sousuilib.bean.OrderCancelBean;
import cn.cytara.sousuilib.bean.OrderListsBean;
import cn.cytara.sousuilib.bean.OrderPayBean;
import cn.cytara.sousuilib.bean.OrderStatusBean;
import cn.cytara.sousuilib.bean.ServiceBean;
import cn.cytara.sousuilib.bean.ShareBean;
import cn.cytara.sousuilib.bean.UserCancelCollectBean;
import cn.cytara.sousuilib.bean.UserCollectBean;
import cn.cytara.sousuilib.bean.UserCommentBean;
import cn.cytara.sousuilib.bean.UserDownBean;
import cn.cytara.sousuilib.bean.UserFeedbackBean;
import cn.cytara.sousuilib.bean.UserLoginBean;
import cn.cytara.sousuilib.bean.UserStartBean;
import cn.cytara.sousuilib.bean.VipListsBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit endpoint declarations. Relative paths are resolved against the base URL of the Retrofit
 * instance that creates this service.
 */
public interface ApiAskService {
    /**
     * The name argument is substituted into the {name} path segment, and each map entry becomes
     * one form field.
     */
    @FormUrlEncoded
    @POST("v1/user/{name}/login")
    Call<UserLoginBean> userLogin(@Path("name") String name, @FieldMap Map<String, String> map);

    /**
     * Sends the token as the single form field accessToken.
     */
    @FormUrlEncoded
    @POST("v1/user/session")
    Call<UserLoginBean> session(@Field("accessToken") String token);

    @GET("v1/user/signOut")
    Call<CommonBean> signOut();

    @FormUrlEncoded
    @POST("v1/user/start")
    Call<UserStartBean> userStart(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/user/down")
    Call<UserDownBean> userDown(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/user/forget")
    Call<ForgetBean> userForget(@FieldMap Map<String, String> map);

    @GET("v1/course/lists")
    Call<CourseListsBean> courseLists();

    /**
     * Retrofit leaves a null id out of the query string instead of sending it as a value.
     */
    @GET("v1/course/stu/num")
    Call<CommonBean> courseStu(@Query("id") Integer id);

    @FormUrlEncoded
    @POST("v1/course/details")
    Call<CourseDetailsBean> courseDetails(@Field("id") Integer id);

    @FormUrlEncoded
    @POST("v1/user/comment")
    Call<UserCommentBean> userComment(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/user/share")
    Call<ShareBean> share(@FieldMap Map<String, String> map);

    @GET("v1/course/comment/lists")
    Call<CourseCommentListsBean> courseCommentLists(@Query("id") Integer id);

    @FormUrlEncoded
    @POST("v1/user/binding/mobile")
    Call<CommonBean> bindingMobile(@Field("mobile") String mobile);

    @GET("v1/user/send/sms")
    Call<CommonBean> sendSms(@Query("mobile") String mobile);

    /**
     * Every map entry is posted as a form field; Retrofit rejects a null map or one containing a
     * null key or value.
     */
    @FormUrlEncoded
    @POST("v1/user/resiger")
    Call<CommonBean> userResiger(@FieldMap Map<String, String> map);

    @GET("v1/selected/app/home")
    Call<HomeSelectedBean> selected(@Query("key") String key);

    /**
     * This path carries no v1/ prefix, so it resolves to a different location under the base URL
     * than v1/version below.
     */
    @GET("app/version")
    Call<ServiceBean> appVersion(@Query("tag") String tag);

    /**
     * banners and bannerLists call the same path with the same parameters and differ only in the
     * bean the response is converted into.
     */
    @GET("v1/banner/lists")
    Call<BannerItemsBean> banners(@Query("key") String key, @QueryMap Map<String, String> map);

    @GET("v1/banner/lists")
    Call<BannerItemListsBean> bannerLists(@Query("key") String key, @QueryMap Map<String, String> map);

    @GET("v1/banner/goods/lists")
    Call<BannerGoodsListsBean> bannerGoodsLists(@Query("key") String key, @Query("bannerItemId") Integer bannerItemId);

    @FormUrlEncoded
    @POST("v1/order/banner/item/goods/lists")
    Call<OrderBannerItemGoodsListsBean> orderBannerItemGoodsLists(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/order/create")
    Call<CreateOrderBean> createOrder(@FieldMap Map<String, String> map);

    /**
     * Parsed into CreateOrderBean, the same type createOrder returns.
     */
    @GET("v1/order/details")
    Call<CreateOrderBean> orderDetails(@Query("id") Integer id);

    @FormUrlEncoded
    @POST("v1/order/pay")
    Call<OrderPayBean> orderPay(@FieldMap Map<String, String> map);

    @GET("v1/order/status")
    Call<OrderStatusBean> orderStatus(@Query("id") Integer id);

    /**
     * The order id travels as the form field id in a POST body, not in the query string.
     */
    @FormUrlEncoded
    @POST("v1/order/cancel")
    Call<OrderCancelBean> cancelOrder(@Field("id") Integer id);

    @FormUrlEncoded
    @POST("v1/user/order/lists")
    Call<OrderListsBean> orderLists(@FieldMap Map<String, String> map);

    @GET("v1/category/item/lists")
    Call<CategoryAllBean> categoryAll();

    /**
     * All query parameters come from the map, whose entries are appended to the URL as key=value
     * pairs.
     */
    @GET("v1/goods/lists")
    Call<GoodsListsBean> goodsLists(@QueryMap Map<String, String> map);

    @GET("v1/goods/colors")
    Call<GoodsColorsBean> goodsColors();

    @POST("v1/goods/apply")
    Call<ApplyBean> goodsApply();

    @GET("v1/vip/lists")
    Call<VipListsBean> vipLists(@Query("type") Integer type);

    @FormUrlEncoded
    @POST("v1/goods/details")
    Call<GoodsDetailsUseBean> goodsDetails(@Field("id") Integer id);

    @FormUrlEncoded
    @POST("v1/user/cancel/collect")
    Call<UserCancelCollectBean> userCancelCollect(@FieldMap Map<String, String> map);

    @GET("v1/sync/goodsId")
    Call<GoodsIdBean> goodsId(@Query("title") String title);

    /**
     * The Java parameter is named packageName because package is a reserved word; it is still sent
     * as the query parameter package.
     */
    @GET("v1/version")
    Call<AppVersionBean> version(@Query("package") String packageName);

    /**
     * types goes out as one form field holding the whole string.
     */
    @FormUrlEncoded
    @POST("v1/user/coupon/lists")
    Call<CouponListsBean> couponLists(@Field("types") String types);

    @FormUrlEncoded
    @POST("v1/user/collect")
    Call<UserCollectBean> userCollect(@FieldMap Map<String, String> map);

    /**
     * The interface fixes no field names here; the caller's map decides everything sent in the
     * body.
     */
    @FormUrlEncoded
    @POST("v1/user/browses")
    Call<BrowseListsBean> browseLists(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/user/feedback")
    Call<UserFeedbackBean> userFeedback(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/user/collects")
    Call<CollectListsBean> collectLists(@FieldMap Map<String, String> map);

}
