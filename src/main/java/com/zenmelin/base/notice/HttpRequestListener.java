/*
 * Callbacks for a request's start, finish, success with its result and name, and error.
 */
package com.zenmelin.base.notice;

/**
 * HttpRequest 的回调（在创建请求的线程上执行）
 */
public interface HttpRequestListener {
    void OnStart();

    void OnFinish();

    void OnSuccess(String result, String requestname);

    void OnError(String error);
}
