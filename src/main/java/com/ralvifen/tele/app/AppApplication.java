package com.ralvifen.tele.app;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.app.common.core.AppManager;
import com.db.policylib.SplashActivity;
import com.hjq.http.EasyConfig;
import com.ralvifen.tele.other.SmartBallPulseFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.hjq.toast.ToastUtils;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.utils.AppDeviceInfo;
import com.ralvifen.tele.utils.BluetoothUtil;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.xq.tele.R;

import app.login.App;
import app.social.SocialShare;
import app.permission.ApiConfig;
import app.permission.ToastInterceptor;
import lib.policy.util.DeviceUtil;
import okhttp3.OkHttpClient;
import policy.core.util.AppUtils;
import policy.core.util.ResourceUtils;
import timber.log.Timber;

/**
 * The application: after App's Umeng start-up and SocialShare's pre-init (key and channel from
 * the settings umeng_app_key and umeng_channel) it readies the stores, the Bluetooth link, the
 * activity stack, toasts, the HTTP client (backend host from ApiConfig), logging and the
 * refresh header and footer, and sends the splash screen on to Home.
 */
public class AppApplication extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        SocialShare.preInitSdk(this, getString(R.string.umeng_app_key), getString(R.string.umeng_channel));
        CacheToolsUtil.getInstance().init(this);
        BluetoothUtil.init(this);
        AppManager.getInstance().init(this);
        ResourceUtils.appContext = this;
        ToastUtils.init(this);
        ToastUtils.setInterceptor(new ToastInterceptor());
        EasyConfig.with(new OkHttpClient()).setServer(ApiConfig.getBaseUrl()).setLogEnabled(ApiConfig.isLogEnable()).into();
        if (ApiConfig.isLogEnable()) {
            Timber.plant(new Timber.DebugTree());
        }
        SplashActivity.mainActivityClass = HomeActivity.class;
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new SmartBallPulseFooter(context));
    }

    /**
     * What the backend is told about this app and phone (Android is os 1). Identifiers that need
     * a permission (IMEI, MAC, serial) are left out.
     */
    public static AppDeviceInfo getDeviceInfo() {
        AppDeviceInfo.AppInfo app = new AppDeviceInfo.AppInfo();
        app.setPkgName(instance.getPackageName());
        app.setName(AppUtils.getAppName(instance));
        try {
            app.setVersion(instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
        AppDeviceInfo.DeviceInfo.BaseInfo base = new AppDeviceInfo.DeviceInfo.BaseInfo();
        base.setModel(Build.MODEL);
        base.setBrand(Build.BRAND);
        base.setRomVersion(Build.DISPLAY);
        base.setOsv(Build.VERSION.RELEASE);
        base.setSw(metrics.widthPixels);
        base.setSh(metrics.heightPixels);
        base.setDpi((float) metrics.densityDpi);
        AppDeviceInfo.DeviceInfo.AndroidInfo android = new AppDeviceInfo.DeviceInfo.AndroidInfo();
        android.setAndroidId(DeviceUtil.getDeviceUuid(instance));
        AppDeviceInfo.DeviceInfo device = new AppDeviceInfo.DeviceInfo();
        device.setOs(1);
        device.setBaseInfo(base);
        device.setDeviceUuid(android.getAndroidId());
        device.setAndroidInfo(android);
        AppDeviceInfo info = new AppDeviceInfo();
        info.setAppInfo(app);
        info.setDeviceInfo(device);
        return info;
    }
}
