/*
 * Shows a privacy-consent dialog at launch and lets the user reach the main screen only after they
 * accept. onCreate stores the application context for ResourceUtils, then builds the welcome text
 * and hands it to PolicyDialogManager, with this activity as the listener. Link taps in the dialog
 * come back through the listener methods, which open RuleActivity pages using the static helpers.
 * onPolicyResult either initializes the social SDK and starts mainActivityClass, or shows a toast
 * and closes. The static fields mainActivityClass and policyCallback are read here but never
 * assigned in this class, so the host app sets them before launch.
 */
package com.db.policylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import policy.core.util.AppUtils;
import policy.core.util.PolicyCallback;
import policy.core.util.PolicyDialogManager;
import com.xq.tele.R;
import app.social.SocialShare;
import policy.core.util.ResourceUtils;
import policy.core.util.ToastUtils;

/**
 * Implements the dialog listener, so consent answers and link taps from PolicyDialogManager arrive
 * at this activity.
 */
public class SplashActivity extends Activity implements PolicyDialogManager.OnPolicyListener {


    /**
     * 隐私政策 地址
     */
    public static String privacyPolicyUrl = "https://www.policy-host.example/privacy.html";

    /**
     * 用户协议 地址
     */
    public static String userAgreementUrl = "https://www.policy-host.example/user.html";

    /**
     * Vip协议 地址
     */
    public static String vipUrl = "https://www.policy-host.example/vipurl.html";

    /**
     * 自动续费协议 地址
     */
    public static String autoRenewUrl = "https://www.policy-host.example/vipautourl.html";

    /**
     * 第三方信息共享清单 地址
     */
    public static String thirdPartyListUrl = "http://www.policy-host.example/third_sdk.html";

    /**
     * 个人信息收集情况清单 地址
     */
    public static String personalInfoListUrl = "http://www.policy-host.example/privacy_infoLists.html";

    /**
     * 自动续费说明
     */
    public static String autoRenewNotice = "1.开通会员自动续费服务后，自下个订阅周期起按将按照相应订阅周期的价格自动扣费。将在会员有效期到期日前1日自动扣费，并延长该订阅周期对应的会员有效期。订阅周期可以为月度、季度和年度，具体以您自行选择开通的类型为准。\n\n2.您可随时在会员中心或微信、支付宝等页面取消自动续费，取消后不再自动续费。具体取消指引见《自动续费协议》。\n";

    /**
     * 用户权限说明
     */
    public static String permissionNotice =
            "1.设备信息(含硬件型号、MAC地址、IP、AndroidId、IMEI等) \n" +
                    " 1.1 用于识别真实用户而非外挂软件、机器的依据\n" +
                    " 1.2 用于广告SDK形成特征标签，向您提供更加相关的广告\n" +
                    " 1.3 用于收集应用产生的Bug信息，以便我们更好的改进产品\n" +
                    " 1.4 收集设备MAC地址等设备信息用于帮助我们分析App在不同终端设备上的表现．以适配更多的终端设备。我们会对收集的信息进行加密，从而提高对隐私的保护。如您选择不开启此权限，您将无法使用此权限特定的功能，但不影响您使用App提供的其它服务。\n"
                    +
                    "2.相机 \n" +
                    " 用户获取拍摄照片进行数据加工编辑时需要\n" +
                    "3.存储权限\n" +
                    " 用于应用内产生数据缓存或读取存储中的文件，页面缓存，优化页面的展示效果提升响应速度。\n" +
                    "4.网络\n" +
                    " 允许应用判断手机当前是否联网,用于广告，展示数据存储。 \n" +
                    "5.粗略位置信息\n" +
                    " 5.1 第三方SDK中将收集粗略位置信息，用于广告投放与监测归因。 \n" +
                    " 5.2 为了根据不同的地域范围提供不同的统计分析服务，我们会收集最终用户的设备位置信息，以便根据分地域的统计分析结果对App进行优化，提升最终用户的使用体验。\n"
                    +
                    "6.浮窗权限\n" +
                    " 用于显示在其他应用上的提词框\n" +
                    "7.麦克风\n" +
                    " 用于AI语音跟读识别需要\n" +
                    "8.获取网络状态\n" +
                    " 用于判断当前是否连网以获取最新的数据\n" +
                    "9.获取WIFI状态\n" +
                    " 用于判断当前是否连网以获取最新的数据\n";

    /**
     * 政策监听
     */
    public static PolicyCallback policyCallback;

    /**
     * 同意后跳转的 Activity 类
     */
    public static Class mainActivityClass;

    /**
     * onDestroy clears every pending message and callback on this main-looper handler, so nothing
     * queued on it runs after the activity is gone.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 应用欢迎语
     */
    public String welcomeText = "";

    /**
     * 打开Vip页面
     */
    public static void openVipPage(Context context) {
        // Each open helper builds the URL the same way: base URL, then ?name=<app
        // name>&pkg=<package>. For example, app "Demo" with package com.example.demo gives
        // <vipUrl>?name=Demo&pkg=com.example.demo.
        Intent intent = new Intent(context, RuleActivity.class);
        // The VIP, auto-renew and privacy pages pass privateRule true and no title.
        intent.putExtra("privateRule", true);
        intent.putExtra("url", vipUrl + "?name=" + AppUtils.getAppName(context) + "&pkg=" + context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * 打开自动续费页面
     */
    public static void openAutoRenewPage(Context context) {
        Intent intent = new Intent(context, RuleActivity.class);
        intent.putExtra("privateRule", true);
        intent.putExtra("url", autoRenewUrl + "?name=" + AppUtils.getAppName(context) + "&pkg=" + context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * 打开个人信息收集清单
     */
    public static void openPersonalInfoList(Context context) {
        Intent intent = new Intent(context, RuleActivity.class);
        // The two list pages and the user agreement pass privateRule false, and only the two lists
        // also pass a title extra.
        intent.putExtra("privateRule", false);
        intent.putExtra("title", "个人信息收集清单");
        intent.putExtra("url", personalInfoListUrl + "?name=" + AppUtils.getAppName(context) + "&pkg=" + context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * 打开第三方信息共享清单
     */
    public static void openThirdPartyList(Context context) {
        Intent intent = new Intent(context, RuleActivity.class);
        intent.putExtra("privateRule", false);
        intent.putExtra("title", "第三方信息共享清单");
        intent.putExtra("url", thirdPartyListUrl + "?name=" + AppUtils.getAppName(context) + "&pkg=" + context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * 打开用户协议页面
     */
    public static void openUserAgreement(Context context) {
        Intent intent = new Intent(context, RuleActivity.class);
        intent.putExtra("privateRule", false);
        intent.putExtra("url", userAgreementUrl + "?name=" + AppUtils.getAppName(context) + "&pkg=" + context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * 打开隐私政策页面
     */
    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, RuleActivity.class);
        intent.putExtra("privateRule", true);
        intent.putExtra("url", privacyPolicyUrl + "?name=" + AppUtils.getAppName(context) + "&pkg=" + context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * 显示隐私政策弹框
     */
    private void showPolicyDialog() {
        // The text is rebuilt on each call from the current app name, with the permission notice
        // appended at the end.
        welcomeText = "欢迎使用" + AppUtils.getAppName(this) + "应用！我们将通过《隐私政策》和《用户协议》及《第三方共享清单》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。\n" +
                "您可以通过阅读完整版用户隐私政策，了解个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。\n" +
                "拒绝授予部分权限不影响基本使用，如您同意，请点击“同意”开始接受我们的服务。\n" +
                "• 为了向您提供APP服务，在您使用过程中可能会用到以下权限:\n" + permissionNotice;
        // The link color is looked up by type "color" and name "link", which relies on
        // ResourceUtils.appContext having been set in onCreate first.
        PolicyDialogManager.getInstance().showPolicyDialog(this, "隐私政策和用户协议", welcomeText, ResourceUtils.getResourceId("color", "link"), this);
    }

    /**
     * 同意协议回调
     */
    @Override
    public void onPolicyResult(boolean isUserGive, boolean isAllowLocation) {
        // Only an accepting answer gets past this branch. Refusing skips the location callback,
        // the SDK setup and the main screen.
        if (isUserGive) {
            if (isAllowLocation && policyCallback != null) {
                policyCallback.onLocationAllowed(true);
            }
            // The location callback above runs before the main screen starts, and it only fires
            // when consent and location were both given and a callback was set.
            // The full Umeng setup waits for this consent; same key and channel as the pre-init.
            SocialShare.initSdk(getApplication(), getString(R.string.umeng_app_key), getString(R.string.umeng_channel));
            // Runs after the SDK setup, so the main screen starts with the SDK already
            // initialized.
            startMainActivity();
        } else {
            // After a refusal, the toast is shown and this activity finishes, so the user has to
            // relaunch to be asked again.
            ToastUtils.show(this, "亲，同意授权才能更好的服务哦~");
            finish();
        }
    }

    /**
     * 隐私政策
     */
    @Override
    public void onPrivacyPolicyClick() {
        // Each click callback passes this activity as the Context, so the rule page opens on top
        // of the splash screen while the dialog's owner stays alive.
        openPrivacyPolicy(this);
    }

    /**
     * 第三方信息共享清单
     */
    @Override
    public void onThirdPartyListClick() {
        openThirdPartyList(this);
    }

    /**
     * 用户协议
     */
    @Override
    public void onUserAgreementClick() {
        openUserAgreement(this);
    }

    /**
     * mainActivityClass must hold a non-null Activity class before the user consents, because the
     * Intent is built directly from it.
     */
    public void startMainActivity() {
        startActivity(new Intent(this, mainActivityClass));
        // Finishing removes the splash screen from the back stack, so pressing back on the main
        // screen does not return here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_activity_splash_sp);
        // Must come before showPolicyDialog, because that call resolves the link color through
        // ResourceUtils.
        ResourceUtils.appContext = getApplicationContext();
        showPolicyDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes all callbacks and messages on the handler, not one particular
        // token.
        mainHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming these key codes stops a back press from closing the splash screen, so the
        // dialog's answer is the way forward. All other keys go on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //不执行父类点击事件
            return true;
        }
        //继续执行父类其他点击事件
        return super.onKeyDown(keyCode, event);
    }


}
