/*
 * Static helpers around the Umeng and WeChat SDKs cover SDK setup, analytics events, device
 * identifiers, sharing, social login, and WeChat customer-service and mini-program launches.
 * shareMedia and fetchUserInfo both check first that the target app's package is installed. A
 * missing app goes to the callback's onError; otherwise the request is handed to Umeng with a
 * listener that wraps the callback. forwardActivityResult passes activity results on to
 * UMShareAPI. Each WeChat helper builds a new IWXAPI from SocialLogin.WECHAT_APP_ID on every call.
 */
package app.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.login.SocialLogin;
import app.social.AuthCallbacks.AuthCallback;
import app.social.AuthCallbacks.AuthListener;
import app.social.ShareCallbacks.ShareCallback;
import app.social.ShareCallbacks.ShareContent;
import app.social.ShareCallbacks.ShareListener;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

/**
 * 分享相关工具类
 */
public final class SocialShare {

    /**
     * Initializes Umeng for the phone device type and turns on automatic page collection for
     * analytics. It also points WeChat and QQ at the package-derived file provider authority, for
     * example com.example.app.fileprovider for package com.example.app.
     */
    public static void initSdk(Application app, String umengKey, String channel) {
        try {
            // This lookup is the only call that throws NameNotFoundException; if it throws, none
            // of the Umeng setup below runs and only a stack trace is printed.
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            UMConfigure.init(app, umengKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            PlatformConfig.setWXFileProvider(app.getPackageName() + ".fileprovider");
            PlatformConfig.setQQFileProvider(app.getPackageName() + ".fileprovider");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the key and channel to UMConfigure.preInit; the full setup is done by initSdk.
     */
    public static void preInitSdk(Application app, String umengKey, String channel) {
        UMConfigure.preInit(app, umengKey, channel);
    }

    public static void recordEvent(Context context, String eventId, Map map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static String getImei(Context context) {
        return DeviceConfig.getImei(context);
    }

    public static String getImsi(Context context) {
        return DeviceConfig.getImsi(context);
    }

    public static String getMac(Context context) {
        return DeviceConfig.getMac(context);
    }

    public static String getOaid(Context context) {
        return DeviceConfig.getOaid(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceConfig.getAndroidId(context);
    }

    /**
     * Call this from the activity's onActivityResult so UMShareAPI can deliver login and share
     * results to the listeners set by shareMedia and fetchUserInfo.
     */
    public static void forwardActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isAppInstalled(Context context, SharePlatform platform) {
        return isPackageInstalled(context, platform.getPackageName());
    }

    public static boolean isPackageInstalled(Context context, @NonNull String packageName) {
        try {
            // Flags of 0 are enough, because only whether the lookup throws matters; the returned
            // info is discarded.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks that the target app is installed before calling Umeng. If it is missing, only
     * onError is called, with a NameNotFoundException, and nothing is shared. With a null
     * callback, a missing app is silently ignored. A non-null callback also restricts the platform
     * to the four that ShareListener maps; any other platform throws IllegalStateException.
     */
    public static void shareMedia(Activity activity, SharePlatform platform,
                                  ShareContent shareContent, ShareCallback callback) {
        if (isPackageInstalled(activity, platform.getPackageName())) {
            new ShareAction(activity)
                    .setPlatform(platform.getThirdParty())
                    .withMedia(shareContent.build())
                    .setCallback(callback != null ? new ShareListener(platform.getThirdParty(), callback) : null)
                    .share();
        } else if (callback != null) {
            callback.onError(platform, new PackageManager.NameNotFoundException("Is not installed"));
        }
    }

    public static void fetchUserInfo(Activity activity, SharePlatform platform, AuthCallback callback) {
        // Uses the same install check as shareMedia, and a missing app likewise reaches only
        // onError.
        if (isAppInstalled(activity, platform)) {
            try {
                // 先清除已有授权，再获取用户信息
                UMShareAPI.get(activity).deleteOauth(activity, platform.getThirdParty(), null);
                // A fixed 200 ms pause on the calling thread separates the delete from the new
                // request. If the pause is interrupted, getPlatformInfo is skipped and no callback
                // fires.
                Thread.sleep(200);
                UMShareAPI.get(activity)
                        .getPlatformInfo(activity, platform.getThirdParty(), callback != null ? new AuthListener(platform.getThirdParty(), callback) : null);
            } catch (InterruptedException e) {
            }
        } else if (callback != null) {
            callback.onError(platform, new PackageManager.NameNotFoundException("Is not installed"));
        }
    }

    public static void openCustomerServiceChat(Context context,String url)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(context,SocialLogin.WECHAT_APP_ID);
        // Nothing is sent when the installed WeChat's supported API level is below the
        // customer-service chat level, and the caller gets no signal either way.
        if(api.getWXAppSupportAPI()>=Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT)
        {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url = url;
            api.sendReq(req);
        }
    }

    /**
     * Same as launchMiniProgram, with a fixed mini-program id.
     */
    public static void launchPartnerMiniProgram(Context context, String url)
    {
        launchMiniProgram(context,"YOUR_PARTNER_MINI_PROGRAM_ID",url);
    }

    public static void launchDefaultMiniProgram(Context context,String url)
    {
        launchMiniProgram(context,"YOUR_DEFAULT_MINI_PROGRAM_ID",url);
    }

    /**
     * Unlike openCustomerServiceChat, this method makes no WeChat support-level check before
     * sendReq.
     */
    public static void launchMiniProgram(Context context, String userName, String path)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(context,SocialLogin.WECHAT_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path =  path;                  // 拉起小程序页面的可带参路径
        // Always opens the release build, so this method cannot reach development or trial builds.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
