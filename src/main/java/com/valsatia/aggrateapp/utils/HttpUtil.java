/*
 * Sends xUtils HTTP requests and reduces their outcome to two small callbacks: IHttpSuccess
 * receives the response body and IHttpError receives an error message. sendHttpRequest disables
 * caching and sets a connect timeout, and the four get methods call it with GET on fixed JSON
 * URLs. Errors and cancellations also show a long toast through ToastUtil.
 */
package com.valsatia.aggrateapp.utils;

import android.util.Log;

import com.valsatia.aggrateapp.App;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtil {
    /**
     * Connect timeout in milliseconds, which is 30 seconds.
     */
    private static int DEFAULT_TIMEOUT = 30000;
    private static String TAG = "HttpUtil";

    /**
     * Returns the Cancelable so a caller can abort the request, but the get helpers below discard
     * it. Both callbacks must be non-null when their event fires, because they are called without
     * a check.
     */
    public static Callback.Cancelable sendHttpRequest(HttpMethod method, RequestParams params, final IHttpSuccess successCallback, final IHttpError errorCallback) {
        if (params == null) {
            params = new RequestParams();
        }
        params.setCacheMaxAge(0);
        params.setConnectTimeout(DEFAULT_TIMEOUT); //设置连接超时时间(毫秒)
        return x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null body calls neither callback, so the caller hears nothing for that
                // request.
                if (result == null) {
                    return;
                }

                //回调方法
                Log.i(TAG, result);
                successCallback.success(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showLong(App.context, ex.getMessage());
                errorCallback.error(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancellation is reported the same way as an error, passing the exception
                // message.
                ToastUtil.showLong(App.context, cex.getMessage());
                //用户调用了cancelable.cancel()会产生这个异常
                errorCallback.error(cex.getMessage());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface IHttpSuccess {
        void success(String result);
    }

    public interface IHttpError {
        void error(String message);
    }

    public static void getAllSubApps(IHttpSuccess success, IHttpError e) {
        RequestParams params = new RequestParams("http://api.example/sellerapp/data/apps.json");
        sendHttpRequest(HttpMethod.GET, params, success, e);
    }

    public static void getUserFavoriteSubApps(String uid, IHttpSuccess success, IHttpError e) {
        RequestParams params = new RequestParams("http://api.example/sellerapp/data/userapps.json");
        sendHttpRequest(HttpMethod.GET, params, success, e);
    }

    public static void getSystemNews(String uid, IHttpSuccess success, IHttpError e) {
        RequestParams params = new RequestParams("http://api.example/sellerapp/data/news.json");
        sendHttpRequest(HttpMethod.GET, params, success, e);
    }

    public static void getSystemNotice(String uid, IHttpSuccess success, IHttpError e) {
        RequestParams params = new RequestParams("http://api.example/sellerapp/data/notice.json");
        sendHttpRequest(HttpMethod.GET, params, success, e);
    }
}
