/*
 * Base for a callback that receives a request's success flag and its typed result.
 */
package com.ralrazo.request;

/**
 * 请求结果回调，在主线程调用；success 为 RequestResult.isRequestSuccess() 的值。
 */
public abstract class OnResponseListener {
    public abstract <T extends RequestResult> void onComplete(boolean success, T result);
}
