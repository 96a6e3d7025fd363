/*
 * Drives VipCenterActivity, its payment dialog, PasswordDialog and the share dialog under
 * Robolectric against the backend from TestApp, checking rendered text, started activities, shown
 * dialogs and recorded statistics events. Each test begins signed out with WechatPay.paidInTest
 * cleared, and the row helpers lay out a RecyclerView before reading or tapping a row's views. In
 * the first test the order matters: the client-side payment succeeds only after the flag is set,
 * and the user turns VIP only after server.payTrade and the app's own refresh. Server round trips
 * are waited on with TestApp.await rather than assumed finished.
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.db.policylib.KefuActivity;
import com.db.policylib.RuleActivity;
import com.db.policylib.SplashActivity;
import com.hjq.http.EasyConfig;
import com.pay.wechat.WechatPay;
import com.ralvifen.tele.aop.SingleClickAspect;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.LoginActivity;
import com.ralvifen.tele.ui.activity.VipCenterActivity;
import com.umeng.analytics.MobclickAgent;

import org.aspectj.lang.Aspects;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.response.UserInfoConfig;
import app.ui.dialog.PasswordDialog;
import app.social.ShareCallbacks;
import app.social.SharePlatform;
import app.ui.dialog.ShareDialogs;
import stubserver.BackendServer;

/** Issue 17: the VIP centre and payment (J29), sharing (J30). */
@RunWith(RobolectricTestRunner.class)
public class VipShareJobsTest {
    private static final String PHONE = "13800000017";
    /**
     * Created fresh in start and stopped in stop, so no test sees another's accounts or trades.
     */
    private BackendServer server;

    @Before public void start() throws Exception {
        server = TestApp.backend();
        // Clears the user so that each test starts signed out; the first test relies on this to
        // reach the login screen.
        UserInfoConfig.getInstance().clearUserInfo();
        // The flag is static, so it is reset both here and in stop to keep one test's paid state
        // out of the next.
        WechatPay.paidInTest = false;
    }

    @After public void stop() throws Exception {
        WechatPay.paidInTest = false;
        server.stop();
    }

    private static void tap(View view) {
        // Zeroes the aspect's recorded last click time before every click, so taps that follow
        // each other quickly in a test all reach the view's listener the same way.
        Aspects.aspectOf(SingleClickAspect.class).lastClickTime = 0;
        view.performClick();
    }

    /** The view of the row's item, laid out as on screen. */
    private static View row(RecyclerView list, int position, int id) {
        // Exact width and unspecified height let the list measure to the full height of its
        // content, so the layout below gives every row a view holder. Without the measure and
        // layout, an unbound position yields null and the lookup throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /** The part of the row's text that is struck through. */
    private static String struck(RecyclerView list, int position, int id) {
        Spanned text = (Spanned) ((TextView) row(list, position, id)).getText();
        // Takes the first strikethrough span and throws if the text has none. For "原价：6.0元" the
        // span covers the first six characters, so the result leaves out the trailing unit.
        StrikethroughSpan span = text.getSpans(0, text.length(), StrikethroughSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity) {
        // Each call consumes one started intent; if none is pending, the next line throws
        // NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Appends the url extra after a space when present, so one string can be checked for both
        // the target class and the page it opens.
        return intent.getComponent().getClassName() + (intent.hasExtra("url") ? " " + intent.getStringExtra("url") : "");
    }

    /** The events the statistics stand-ins were told, by name. */
    private static List<String> events() {
        // Entries of the first list are kept as they are, while each MobclickAgent entry becomes
        // its name followed by its map's toString, so an event with an empty map reads "vip_act{}"
        // and one with an amount contains "amount=98.0".
        List<String> names = new ArrayList<>(d.g.a.a_2.events);
        for (Map.Entry<String, Map> e : MobclickAgent.events) names.add(e.getKey() + e.getValue());
        return names;
    }

    @Test public void buyingAVipPackageStaysUnpaidUntilTheProviderTellsTheServer() throws Exception {
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        // Four packages arrive from the server asynchronously, so the rows are read only after the
        // adapter holds all of them.
        TestApp.await(() -> vip.vipAdapter.getItemCount() == 4);
        assertEquals("年度会员", rowText(vip.vipPackageList, 1, R.id.tv_vip_title));
        assertEquals("98.0元", rowText(vip.vipPackageList, 1, R.id.tv_vip_price));
        // The shortest old price still shows, struck through.
        assertEquals("原价：6.0元", rowText(vip.vipPackageList, 3, R.id.tv_old_price));
        assertEquals("原价：6.0", struck(vip.vipPackageList, 3, R.id.tv_old_price));
        tap(row(vip.vipPackageList, 1, R.id.tv_vip_open_now));
        Intent login = shadowOf(vip).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signed out, opening a package goes to LoginActivity with videoToLoginMark 6 instead of
        // showing the payment dialog.
        assertEquals(6, login.getIntExtra("videoToLoginMark", 0));

        // Signs in without VIP, which is why the status is still checked to be 0 after the failed
        // payment.
        TestApp.signIn(server, PHONE, false);
        tap(row(vip.vipPackageList, 1, R.id.tv_vip_open_now));
        // The payment dialog is the latest dialog shown; its decor view is kept and read through
        // each of its panels below.
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("开通年度会员", text(pay, R.id.tv_to_pay_title));
        assertEquals("98.0", text(pay, R.id.tv_pay_price));
        tap(pay.findViewById(R.id.iv_pay_now));
        // The billing stand-in answers unpaid: the retry panel shows the order, the user stays non-VIP.
        TestApp.await(() -> pay.findViewById(R.id.ll_pay_fail_dialog).getVisibility() == View.VISIBLE);
        assertEquals("开通年度会员", text(pay, R.id.tv_pay_fail_tips));
        assertEquals("98.0", text(pay, R.id.tv_pay_fail_price));
        assertEquals(0, UserInfoConfig.getInstance().getIsVip());

        // Paid only by the test's own call; the provider then tells the server, and the app's refresh shows VIP.
        WechatPay.paidInTest = true;
        tap(pay.findViewById(R.id.iv_pay_fail_buy));
        TestApp.await(() -> pay.findViewById(R.id.ll_pay_success_dialog).getVisibility() == View.VISIBLE);
        // The success panel's own refresh is still in flight: let it land before the provider tells the server.
        TestApp.await(() -> EasyConfig.getInstance().client.dispatcher().runningCallsCount() == 0);
        server.payTrade(PHONE);
        tap(pay.findViewById(R.id.iv_pay_success_confirm));
        // The VIP status reaches UserInfoConfig only when the app's refresh returns, so the test
        // waits for it.
        TestApp.await(() -> UserInfoConfig.getInstance().getIsVip() == 1);
        assertEquals(HomeActivity.class.getName(), next(vip));
        assertTrue(events().containsAll(List.of("vip_act{}", "paydialog_open", "order_pay{}", "order_success{}")));
        // Matches by prefix and substring because the map's toString may list other fields besides
        // the amount.
        assertTrue(events().stream().anyMatch(e -> e.startsWith("__submit_payment") && e.contains("amount=98.0")));
    }

    @Test public void aVipSeesTheMemberCardAndBuysResourcesWithAlipay() throws Exception {
        TestApp.signIn(server, PHONE, true);
        // Gives the user 10 uses, which the count line shows as 10 in total, 0 used and 10 left.
        server.addResources(PHONE, 10);
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        // The resource list and the use count load separately, so the test waits for both before
        // asserting.
        TestApp.await(() -> vip.resourceAdapter.getItemCount() == 3 && vip.useCountText.getText().toString().startsWith("总共"));
        assertEquals(View.VISIBLE, vip.monthlyMembershipView.getVisibility());
        // Expects the first ten characters of the stored end time with dashes turned into dots.
        assertEquals("会员有效时间：" + UserInfoConfig.getInstance().getEndTime().substring(0, 10).replace('-', '.') + "到期",
                vip.validPeriodText.getText().toString());
        assertEquals("总共10次，已使用0次，剩余10次", vip.useCountText.getText().toString());
        assertEquals("原价：5.0元", rowText(vip.resourcePackageList, 2, R.id.tv_discount_set_meal_old_price));
        assertEquals("原价：5.0", struck(vip.resourcePackageList, 2, R.id.tv_discount_set_meal_old_price));
        assertEquals(vip.getString(R.string.renew_now), rowText(vip.vipPackageList, 0, R.id.tv_vip_open_now));

        tap(row(vip.resourcePackageList, 0, R.id.tv_discount_set_meal_now));
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Switches the payment method before paying; since paidInTest is still false, this order
        // also ends on the retry panel.
        tap(pay.findViewById(R.id.iv_ali_pay));
        tap(pay.findViewById(R.id.iv_pay_now));
        TestApp.await(() -> pay.findViewById(R.id.ll_pay_fail_dialog).getVisibility() == View.VISIBLE);
        assertEquals("购买视频转文字10次", text(pay, R.id.tv_pay_fail_tips));
        assertEquals("9.9", text(pay, R.id.tv_pay_fail_price));

        tap(vip.bottomTextSt);
        assertEquals(KefuActivity.class.getName(), next(vip));
        tap(vip.bottomTextNd);
        // Both rule pages start RuleActivity; only the start of the string is checked because the
        // url extra may carry more after the configured address.
        assertTrue(next(vip).startsWith(RuleActivity.class.getName() + " " + SplashActivity.vipUrl));
        tap(vip.bottomTextRd);
        assertTrue(next(vip).startsWith(RuleActivity.class.getName() + " " + SplashActivity.privacyPolicyUrl));
    }

    /** Fault: a tap after the sixth digit posted onComplete again with the same password. */
    @Test public void thePaymentPasswordCompletesOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> done = new ArrayList<>();
        PasswordDialog.PasswordDialogBuilder dialog = new PasswordDialog.PasswordDialogBuilder(activity)
                .setPasswordListener((d, password) -> done.add(password));
        dialog.show();
        // Presses seven keypad positions: positions 0 to 5 enter "123456", and the seventh press
        // comes after the password is already complete.
        for (int key = 0; key < 7; key++) dialog.onItemClick(dialog.keypadList, null, key);
        // Runs the main looper's posts for 300 ms, so any delayed completion, including a second
        // one, would have fired before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("123456"), done);
    }

    @Test public void shareDialogSharesTheLinkToFourPlatformsAndCopiesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        ShareCallbacks.ShareCallback callback = new ShareCallbacks.ShareCallback() {
            @Override public void onResult(SharePlatform platform) {
                heard.add(platform.name());
            }

            @Override public void onError(SharePlatform platform, Throwable error) {
                heard.add(platform.name() + " " + error.getMessage());
            }
        };
        // WeChat first without its app, then the four platforms with WeChat and QQ installed.
        for (int i = 0; i < 5; i++) {
            // Installs the two packages by name only on the second pass, so the first pass takes
            // the not-installed error path.
            if (i == 1) {
                PackageInfo wechat = new PackageInfo(), qq = new PackageInfo();
                wechat.packageName = "com.tencent.mm";
                qq.packageName = "com.tencent.mobileqq";
                shadowOf(activity.getPackageManager()).installPackage(wechat);
                shadowOf(activity.getPackageManager()).installPackage(qq);
            }
            ShareDialogs.ShareDialogBuilder share = new ShareDialogs.ShareDialogBuilder(activity)
                    .setTitle("提词").setUrl("https://share.example/app").setShareListener(callback);
            share.show();
            // Pass 0 taps row 0 with nothing installed, then passes 1 to 4 tap rows 0 to 3 in
            // turn. The tap goes to the text view's parent, the row container, not to the text
            // itself.
            tap((View) row(share.findViewById(R.id.rv_share_list), i == 0 ? 0 : i - 1, R.id.tv_share_text).getParent());
            // Lets the share callback posted to the main looper reach the listener before the next
            // dialog opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The error entry reads as the platform name and the error message; the four successes
        // follow in row order.
        assertEquals(List.of("WECHAT Is not installed", "WECHAT", "CIRCLE", "QQ", "QZONE"), heard);
        // Built without a listener or title; row 4 copies the url, and the result is read from the
        // clipboard and the latest toast.
        ShareDialogs.ShareDialogBuilder share = new ShareDialogs.ShareDialogBuilder(activity).setUrl("https://share.example/app");
        share.show();
        tap((View) row(share.findViewById(R.id.rv_share_list), 4, R.id.tv_share_text).getParent());
        assertEquals("https://share.example/app",
                activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.share_platform_copy_hint), ShadowToast.getTextOfLatestToast().toString());
    }
}
