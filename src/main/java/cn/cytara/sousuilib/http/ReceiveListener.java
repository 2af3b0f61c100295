/*
 * One listener can serve many requests, telling them apart by type.
 */
package cn.cytara.sousuilib.http;

import retrofit2.Response;

/**
 * 网络请求结果回调；type 为发起请求时的类型
 */
public interface ReceiveListener {
    void onSuccess(Response response, int type);

    void onFailure(String message, int type);
}
