package com.app.cpsshop;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import app.galrifen.DeepLink;
import app.permission.ApiConfig;
import cz.msebera.android.httpclient.Header;

/**
 * The shop's calls to the app's backend (host from ApiConfig.getBaseUrl()).
 */
public final class CpsApi {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * One page of the goods shown at locateType; the reply is {code, msg, rows, total}.
     */
    public static void loadList(Context context, int locateType, int page, int pageSize, BaseJsonHttpResponseHandler<JSONObject> handler) {
        RequestParams params = new RequestParams();
        params.put("locateType", locateType);
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        client.get(context, ApiConfig.getBaseUrl() + "open/app/v1/cps/goods/list", params, handler);
    }

    /**
     * Reports what became of a goods click: jumpStatus 2 clicked, 4 deep link opened, 5 deep link
     * failed; msg says it in words.
     */
    public static void reportStatus(Context context, int configureId, int jumpStatus, String msg) {
        RequestParams params = new RequestParams();
        params.put("advertisingGoodsConfigureId", configureId);
        params.put("jumpStatus", jumpStatus);
        params.put("msg", msg);
        client.post(context, ApiConfig.getBaseUrl() + "open/app/v1/cps/goods/report", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                DeepLink.log("CpsApi", "reportStatus " + statusCode + " " + response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                DeepLink.log("CpsApi", "reportStatus failed " + statusCode + " " + throwable);
            }
        });
    }
}
