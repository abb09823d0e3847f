/*
 * Callback pair HttpUtils uses to report each request's outcome.
 */
package com.pelmetro.uuapp.volley;

/**
 * Http接口处理
 */
public interface ResponseListeners<T> {
     void onFails(String s);
     void onSuccess(T t,String requestAPI);
}
