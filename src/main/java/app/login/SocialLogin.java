/*
 * Wraps Umeng login for WeChat and QQ. Each login sets that platform's keys, starts OAuth from the
 * given Activity and hands the result to a LoginCallback as a JSON string, or null on error or
 * cancel. The raw map is also kept in a static field for later reads. The hosting Activity must
 * pass its results through onActivityResult here for the listeners to be called.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登录工具
 */

public class SocialLogin {

    //替换为自己申请的友盟AppKey
    public static String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static String sealedPayload = "FZos8H99m9eAJlfnZ2B+TLDpe3LGMFt2ylYmjWUfASgHHpqcmzjlihMj21ygn3TjlJIOLW4aDFRUMdVMcAuhxgnYIZ9pUqg7xheFf/1lMvYm0sY1yV+XVReV5J6kxuXmucTsmSWwwHdmFgCCalR2623KuJ6/aN8LRpJnC7ckbrcPi10KNX6dd2v+OmTpdPevM6l2ftvadLwCUDfXhZTFs5J/PvFTIehU4KkvWk9IcrppHZOm/1ZImoDgZWPXpcinPSYxVGuGktK+Tf+yVRPufg==";

    //替换为QQ登录申请的AppKey
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    //替换为微信登录申请的AppKey
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * 回调接口
     */
    public interface LoginCallback {
        /**
         * Receives the authorization map serialized by fastjson, or null after an error or a
         * cancel.
         */
        void onResult(String userInfo);
    }

    /**
     * Static, so each completed login replaces the previous value for the whole process.
     */
    public static Map<String, String> wechatAuthInfo; //返回的授权信息

    public static Map<String, String> qqAuthInfo; //返回的授权信息

    public static String lastToken;


    /**
     * 初始化友盟
     */
    public static void init(Context context) {
        // Performs the same initialization as App.onCreate, with the same key.
        UMConfigure.init(context, UMENG_APP_KEY, "", UMConfigure.DEVICE_TYPE_PHONE, "");
    }


    /**
     * 微信登录
     */
    public static void loginWeChat(final Context context, final LoginCallback callback) {
        // Keys are set before each request, so changes to the static fields take effect on the
        // next login.
        PlatformConfig.setWeixin(WECHAT_APP_ID,WECHAT_APP_SECRET);
        // context must be an Activity. Any other Context throws ClassCastException here.
        UMShareAPI.get(context).doOauthVerify((Activity) context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                wechatAuthInfo = data;
                // Serializes the map as it arrived; unlike loginQQ, no keys are added.
                callback.onResult(JSON.toJSONString(data));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                // The error text appears as a toast and the callback still runs, with null, so
                // failure and cancel reach the caller by the same path.
                callback.onResult(null);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
                callback.onResult(null);
            }
        });
    }

    /**
     * Activity回调中需要调用的方法
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Passes the result on to UMShareAPI so the listeners given in loginWeChat and loginQQ
        // receive their outcome.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * QQ登录
     */
    public static void loginQQ(final Context context, final LoginCallback callback) {
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY);
        // Same Activity requirement as loginWeChat: the cast fails for any other Context.
        UMShareAPI.get(context).doOauthVerify((Activity) context, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                qqAuthInfo = data;
                // Copies access_token under the key accesstoken before serializing; qqAuthInfo
                // holds the same map object, so it gains the key too.
                data.put("accesstoken", data.get("access_token"));
                callback.onResult(JSON.toJSONString(data));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                callback.onResult(null);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
                callback.onResult(null);
            }
        });
    }



}
