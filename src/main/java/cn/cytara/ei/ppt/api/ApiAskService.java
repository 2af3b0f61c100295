/*
 * Declares the server endpoints that fragments call through Retrofit; a fragment builds a Call
 * from one method and hands it to its request presenter, which runs it and reports back with the
 * decoded body. The GET methods put their arguments in the query string, and the @FormUrlEncoded
 * POST methods send their map as form fields. Every path is resolved against the base URL of the
 * Retrofit instance that created the service, so the same method reaches a different host through
 * apiAskDiscussService.
 */
package cn.cytara.ei.ppt.api;

import cn.cytara.ei.ppt.bean.BannersBean;
import cn.cytara.ei.ppt.bean.CategoryListBean;
import cn.cytara.ei.ppt.bean.CommonBean;
import cn.cytara.ei.ppt.bean.GoodsCollectListBean;
import cn.cytara.ei.ppt.bean.GoodsDetailsBean;
import cn.cytara.ei.ppt.bean.GoodsDownAddrBean;
import cn.cytara.ei.ppt.bean.GoodsListBean;
import cn.cytara.ei.ppt.bean.HomeSelectsBean;
import cn.cytara.ei.ppt.bean.OnlineBean;
import cn.cytara.ei.ppt.bean.UserInfoBean;
import cn.cytara.ei.ppt.bean.UserTokenBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit interface for the app's server API. Each call returns its own response bean, which Gson
 * fills from the JSON body.
 */
public interface ApiAskService {

    /**
     * The argument is sent as the ids query parameter; TestBookFragment passes "1".
     */
    @GET("v1/category/lists")
    Call<CategoryListBean> categoryList(@Query("ids") String categoryType);

    @GET("v1/banners")
    Call<BannersBean> banners(@Query("ids") String bannerType);

    @GET("v1/goods/homeSelects")
    Call<HomeSelectsBean> homeSelects(@Query("ids") String ids);

    /**
     * Each map entry becomes one query parameter; TestBookFragment sends page, order, num,
     * recommend and, only for a chosen category, categoryItemId.
     */
    @GET("v1/goods/searchLists")
    Call<GoodsListBean> goodsLists(@QueryMap Map<String, String> params);

    @GET("v1/goods/down/addr")
    Call<GoodsDownAddrBean> goodsDown(@Query("id") Integer goodsId);

    @FormUrlEncoded
    @POST("v1/goods/cytara/details")
    Call<GoodsDetailsBean> goodsDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/goods/collect")
    Call<CommonBean> goodsCollect(@FieldMap Map<String, String> params);

    /**
     * Unlike the other paths, this one carries no v1/ prefix.
     */
    @GET("moveppt")
    Call<OnlineBean> online();

    @FormUrlEncoded
    @POST("v1/user/register")
    Call<CommonBean> userRegister(@FieldMap Map<String, String> params);

    @GET("v1/user/login")
    Call<UserTokenBean> userLogin(@QueryMap Map<String, String> params);

    @GET("v1/user/info")
    Call<UserInfoBean> userInfo(@Query("token") String token);

    @FormUrlEncoded
    @POST("v1/user/collects")
    Call<GoodsCollectListBean> collectList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/user/feedback")
    Call<CommonBean> feedback(@FieldMap Map<String, String> params);

    @GET("v1/user/quit")
    Call<CommonBean> userQuit(@Query("token") String token);
}
