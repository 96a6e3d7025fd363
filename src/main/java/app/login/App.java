/*
 * Initializes the Umeng SDK with SocialLogin's app key at process start, then exposes the
 * Application through the static instance field.
 */
package app.login;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化友盟
        UMConfigure.init(this, SocialLogin.UMENG_APP_KEY, "", UMConfigure.DEVICE_TYPE_PHONE, "");
        instance = this;

    }
}
