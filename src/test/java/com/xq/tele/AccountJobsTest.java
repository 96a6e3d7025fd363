/*
 * Drives the login, Me, settings, tutorials, contact and feedback screens under Robolectric
 * against a stub backend that each test starts and stops. Taps go through tap, which resets the
 * click aspect's last click time so consecutive taps are never throttled. Asynchronous results are
 * polled with TestApp.await, and started activities are read from the shadow queue through next
 * and drain. Each test first clears the shared user singleton and the status-refresh flag, so it
 * starts signed out.
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.policylib.FeedbackActivityNew;
import com.db.policylib.KefuActivity;
import com.db.policylib.RuleActivity;
import com.hjq.widget.layout.SettingBar;
import com.ralvifen.tele.aop.SingleClickAspect;
import com.ralvifen.tele.ui.activity.BluetoothControlActivity;
import com.ralvifen.tele.ui.activity.ContactActivity;
import com.ralvifen.tele.ui.activity.FeedbackActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.LoginActivity;
import com.ralvifen.tele.ui.activity.SettingActivity;
import com.ralvifen.tele.ui.activity.TutorialsActivity;
import com.ralvifen.tele.ui.activity.VideoTurnActivity;
import com.ralvifen.tele.ui.activity.VideoTurnLinesListActivity;
import com.ralvifen.tele.ui.activity.VipCenterActivity;
import com.ralvifen.tele.utils.CacheToolsUtil;

import org.aspectj.lang.Aspects;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.home.fragment.LineFragment;
import app.home.fragment.MeFragment;
import app.model.response.UserInfoConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.BackendServer;

/** Issue 16: login (J22, J23), the Me page (J24), settings (J25), tutorials (J26), contact (J27), feedback (J28). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * One number is shared by all tests, and the login test expects the default nickname to end in
     * its last four digits.
     */
    private static final String PHONE = "13800000016";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A fresh stub backend per test, created in start and stopped in stop.
     */
    private BackendServer server;

    /**
     * UserInfoConfig and CacheToolsUtil are reached through getInstance, so their state would
     * otherwise carry over from the previous test.
     */
    @Before public void start() throws Exception {
        server = TestApp.backend();
        UserInfoConfig.getInstance().clearUserInfo();
        CacheToolsUtil.getInstance().remove("needGetUserStatusMark");
    }

    @After public void stop() throws Exception {
        server.stop();
    }

    /** A user's tap: taps come further apart than the click throttle's window. */
    private static void tap(View view) {
        // With the last click time at 0, every tap looks far from the previous one, so
        // back-to-back taps in a test are not dropped.
        Aspects.aspectOf(SingleClickAspect.class).lastClickTime = 0;
        view.performClick();
    }

    private static String toast() {
        // Null when no toast has been shown, so a test can compare the result directly with an
        // expected string.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Pops the next started intent and names it by component class, or by action for implicit
        // intents such as the settings screens; it returns null when nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Whether the backend still answers this token with the user's info. */
    private boolean signedIn(String token) {
        // Asks the backend directly with OkHttp, outside the app, so the check reflects the
        // server's view of the token and not the app's cache.
        Request request = new Request.Builder().url(server.url() + "app/v1/tele/user/getUserInfo").header("Authorization", "Bearer " + token).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            // A 200 code in the JSON body means the token is still accepted; any other body counts
            // as signed out.
            return r.body().string().contains("\"code\":200");
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need not declare it.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Empties the queue of started activities, so the next call to next sees only what a later tap
     * starts.
     */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /**
     * Walks the phone login. The code button refuses until the policy box is ticked, a short
     * number is rejected, and sending a code starts a 60-second countdown. A code wrong in one
     * digit is refused, and the real code opens HomeActivity and stores the VIP user. A second
     * LoginActivity then prefills the number, and its policy links open the rule pages.
     */
    @Test public void logsInThroughLoginActivityWithTheCodeTheServerMade() throws Exception {
        server.makeVip(PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first tap, made before the box is ticked, must only show the please-tick toast.
        tap(login.countdownView);
        assertEquals(login.getString(R.string.PLEASE_READ_AND_TICK_AGREE), toast());
        tap(login.policyCheckBox);
        // Seven digits draws the phone-format error.
        login.phoneEditText.setText("1380000");
        tap(login.loginButton);
        assertEquals(login.getString(R.string.common_phone_input_error), toast());

        login.phoneEditText.setText(PHONE);
        tap(login.countdownView);
        assertFalse(login.countdownView.isEnabled());
        assertEquals("60 s", login.countdownView.getText().toString());
        // Sending the code is asynchronous, so the test waits for its success toast before asking
        // the server for the code.
        TestApp.await(() -> login.getString(R.string.VERIFICATION_CODE_SENT).equals(toast()));
        String code = server.smsCode(PHONE);
        // Flips the sixth character between '0' and '1' (a code ending in 0 ends in 1), so the
        // entered code is wrong in exactly that digit.
        login.codeEditText.setText(code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        tap(login.loginButton);
        TestApp.await(() -> "验证码错误".equals(toast()));

        login.codeEditText.setText(code);
        tap(login.loginButton);
        TestApp.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), next(login));
        UserInfoConfig.getInstance().getUserInfoCache();
        UserInfoConfig user = UserInfoConfig.getInstance();
        assertNotNull(user.getToken());
        assertEquals(PHONE, user.getPhoneNum());
        assertEquals("用户0016", user.getNickName());
        assertEquals(1, user.getIsVip());
        assertNotNull(user.getEndTime());

        // The policy links open the privacy and the user agreement pages.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The number from the successful login is filled in again on a new screen.
        assertEquals(PHONE, again.phoneEditText.getText().toString());
        Spanned policy = (Spanned) again.policyTextView.getText();
        ClickableSpan[] links = policy.getSpans(0, policy.length(), ClickableSpan.class);
        links[0].onClick(again.policyTextView);
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing privateRule extra fails the assert.
        assertTrue(shadowOf(again).getNextStartedActivity().getBooleanExtra("privateRule", false));
        links[1].onClick(again.policyTextView);
        assertFalse(shadowOf(again).getNextStartedActivity().getBooleanExtra("privateRule", true));
    }

    /**
     * Signs in three times from a fresh, signed-out LoginActivity: with the wx button, the qq
     * button, then wx again. The user id must repeat for the same button and differ between the
     * two.
     */
    @Test public void weChatAndQqSignInThroughTheAuthLogin() throws Exception {
        List<String> ids = new ArrayList<>();
        for (int button : new int[]{R.id.iv_wx_login, R.id.iv_qq_login, R.id.iv_wx_login}) {
            // Cleared each round, so the token and id asserted come from this round's login and
            // not the previous one.
            UserInfoConfig.getInstance().clearUserInfo();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            tap(login.policyCheckBox);
            tap(login.findViewById(button));
            TestApp.await(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class.getName(), next(login));
            assertNotNull(UserInfoConfig.getInstance().getToken());
            assertNotNull(UserInfoConfig.getInstance().getAppUserId());
            ids.add(UserInfoConfig.getInstance().getAppUserId());
        }
        // Signing in again with the same WeChat account is the same account.
        assertEquals(ids.get(0), ids.get(2));
        assertNotEquals(ids.get(0), ids.get(1));
    }

    /** Fault: a caller waiting for the login's result got a second copy of its own screen on top. */
    @Test public void loginForAResultReturnsToTheCaller() throws Exception {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("videoToLoginMark", 2);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent);
        LoginActivity login = controller.get();
        // The caller is set before setup, so it is already in place while the screen is being
        // created.
        shadowOf(login).setCallingActivity(new ComponentName(app, VideoTurnActivity.class));
        controller.setup();
        tap(login.policyCheckBox);
        tap(login.qqLoginButton);
        // With a caller waiting, a successful login must finish this screen and start nothing
        // else.
        TestApp.await(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNotNull(UserInfoConfig.getInstance().getAppUserId());
    }

    /**
     * Opens the Me tab twice with the status flag set. First a valid token's refresh brings in the
     * VIP state and nickname the server now holds. Then a token the backend rejects must clear the
     * stored user back to signed out.
     */
    @Test public void checkTokenRefreshesTheUserAndClearsItOnABadToken() throws Exception {
        TestApp.signIn(server, PHONE, false);
        // The user is made VIP only after signing in, so the local copy stays non-VIP until the
        // refresh runs.
        server.makeVip(PHONE);
        CacheToolsUtil.getInstance().putBoolean("needGetUserStatusMark", true);
        Intent onMe = new Intent(app, HomeActivity.class).putExtra("index", MeFragment.class);
        Robolectric.buildActivity(HomeActivity.class, onMe).setup();
        TestApp.await(() -> UserInfoConfig.getInstance().getIsVip() == 1 && "用户0016".equals(UserInfoConfig.getInstance().getNickName()));

        UserInfoConfig.getInstance().setToken("expired");
        // Saved to the cache as well as memory, so the next screen starts from the bad token.
        UserInfoConfig.getInstance().setUserInfoCache();
        CacheToolsUtil.getInstance().putBoolean("needGetUserStatusMark", true);
        Robolectric.buildActivity(HomeActivity.class, onMe).setup();
        TestApp.await(() -> UserInfoConfig.getInstance().getToken() == null);
        assertEquals(0, UserInfoConfig.getInstance().getIsVip());
    }

    private static int rightIcon(SettingBar bar) {
        // getCompoundDrawablesRelative returns start, top, end, bottom, so index 2 is the end icon
        // of the bar's second child; the method returns the resource that icon was built from.
        return shadowOf(((TextView) bar.getChildAt(1)).getCompoundDrawablesRelative()[2]).getCreatedFromResId();
    }

    /**
     * Signed in as VIP with overlay permission off, the Me tab shows the number, a red VIP tag and
     * both switches off, and each row opens its screen. After overlay and battery exemption are
     * granted and the VIP end time has passed, a resume shows both switches on and a black tag.
     * After sign-out the name shows the not-logged-in text, and tapping it opens login.
     */
    @Test public void mePageShowsTheAccountAndOpensItsRows() throws Exception {
        TestApp.signIn(server, PHONE, true);
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("index", MeFragment.class)).setup();
        HomeActivity home = controller.get();
        // Runs posted main-thread work so the fragment has bound its views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 3 of the pager holds the Me fragment that the index extra selected.
        MeFragment me = (MeFragment) home.pagerAdapter.getItem(3);
        assertEquals(PHONE, me.nameView.getText().toString());
        assertEquals(View.VISIBLE, me.vipTagView.getVisibility());
        assertEquals(R.mipmap.vip_tag_red, shadowOf(me.vipTagView.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.off_icon_white, rightIcon(me.floatingWindowBar));
        assertEquals(R.mipmap.off_icon_white, rightIcon(me.floatingBallBar));
        // Discards activities started while the page loaded, so the row loop reads only its own
        // launches.
        drain(home);

        View[] rows = {me.vipBannerView, me.bluetoothView, me.customerServiceBar, me.goSettingBar, me.floatingBallBar};
        String[] opens = {VipCenterActivity.class.getName(), BluetoothControlActivity.class.getName(),
                ContactActivity.class.getName(), SettingActivity.class.getName(),
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS};
        // rows and opens are parallel arrays: each tap must start the intent at the same index,
        // named by class or by action.
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i]);
            assertEquals(opens[i], next(home));
        }
        tap(me.floatingWindowBar);
        // The overlay row first shows a confirm dialog, and only its confirm button leads to the
        // overlay settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(home));
        tap(me.lineListsBar);
        // The lines list opens only after asynchronous work, so the test polls for it.
        TestApp.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(VideoTurnLinesListActivity.class.getName(), next(home));

        // Granted settings show as on; an expired VIP end time turns VIP off here.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // An end time in the past, which the resume below must turn into non-VIP.
        UserInfoConfig.getInstance().setEndTime("2020-01-01 00:00:00");
        UserInfoConfig.getInstance().setUserInfoCache();
        // Pausing and resuming the same controller refreshes the page from the changed state
        // without a new activity.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UserInfoConfig.getInstance().getIsVip());
        assertEquals(R.mipmap.vip_tag_black, shadowOf(me.vipTagView.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.on_icon, rightIcon(me.floatingWindowBar));
        assertEquals(R.mipmap.on_icon, rightIcon(me.floatingBallBar));

        UserInfoConfig.getInstance().clearUserInfo();
        controller.pause().resume();
        assertEquals(home.getString(R.string.me_not_login), me.nameView.getText().toString());
        tap(me.loginLayout);
        assertEquals(LoginActivity.class.getName(), next(home));
    }

    /**
     * Signed out, the log-out and delete rows are hidden. Signed in, the rows open feedback and
     * the two rule pages. Log-out clears the token, finishes the screen and ends the session on
     * the server. Delete asks for confirmation before it clears the account.
     */
    @Test public void settingsOpenThePoliciesAndLogOutOrDeleteTheAccount() throws Exception {
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.logoutBar.getVisibility());
        assertEquals(View.GONE, loggedOut.deleteBar.getVisibility());

        TestApp.signIn(server, PHONE, false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.feedbackBar);
        assertEquals(FeedbackActivity.class.getName(), next(setting));
        tap(setting.agreementBar);
        Intent agreement = shadowOf(setting).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), agreement.getComponent().getClassName());
        assertFalse(agreement.getBooleanExtra("privateRule", true));
        tap(setting.privacyBar);
        assertTrue(shadowOf(setting).getNextStartedActivity().getBooleanExtra("privateRule", false));
        // The token is kept so the server can still be asked about it after the app has dropped
        // it.
        String token = UserInfoConfig.getInstance().getToken();
        assertTrue(signedIn(token));
        tap(setting.logoutBar);
        assertNull(UserInfoConfig.getInstance().getToken());
        assertTrue(setting.isFinishing());
        // The server-side sign-out can land after the screen closes, so it is polled.
        TestApp.await(() -> !signedIn(token));

        TestApp.signIn(server, PHONE, false);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(again.deleteBar);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        TestApp.await(again::isFinishing);
        assertEquals("账号已注销", toast());
        assertNull(UserInfoConfig.getInstance().getToken());
    }

    /**
     * The first fragment's banner opens the tutorials screen, which must contain each of four
     * tutorial strings somewhere in its view tree.
     */
    @Test public void tutorialsShowTheTutorialText() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        drain(home);
        tap(((LineFragment) home.pagerAdapter.getItem(0)).bannerView);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The intent the banner started is used to build the screen, so its extras arrive just as
        // they would in the app.
        TutorialsActivity tutorials = Robolectric.buildActivity(TutorialsActivity.class, intent).setup().get();
        String shown = text(tutorials.getWindow().getDecorView());
        for (int id : new int[]{R.string.tutorials_usetips, R.string.tutorials_tips_st, R.string.tutorials_tips_nd, R.string.tutorials_tips_rd}) {
            assertTrue(shown.contains(tutorials.getString(id)));
        }
    }

    /**
     * Collects the text of every TextView under view, depth-first and one per line; other views
     * add no text of their own, but their children are still walked.
     */
    private static String text(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private String clip() {
        // Reads the first item of the primary clip; if nothing has been copied, this throws and
        // the test fails at that point.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * ContactActivity copies the service email, only toasts for the chat button, and starts an
     * mqqwpa link for qq. KefuActivity copies a link and the email and also starts an mqqwpa link.
     */
    @Test public void contactAndServiceScreensCopyAndOpenQq() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        tap(contact.emailButton);
        assertEquals(contact.getString(R.string.contact_email), clip());
        assertEquals("复制成功，去写邮件吧！", toast());
        tap(contact.wechatButton);
        assertEquals("跳转微信客服,请点击打开", toast());
        tap(contact.qqButton);
        assertTrue(shadowOf(contact).getNextStartedActivity().getData().toString().startsWith("mqqwpa://im/chat"));

        KefuActivity kefu = Robolectric.buildActivity(KefuActivity.class).setup().get();
        kefu.wechatButton.performClick();
        // On this screen the chat button copies a link instead of only showing a toast.
        assertTrue(clip().startsWith("https://work.weixin.qq.com/kfid/"));
        kefu.mailButton.performClick();
        assertEquals(kefu.getString(R.string.contact_email), clip());
        kefu.qqButton.performClick();
        assertEquals("mqqwpa", shadowOf(kefu).getNextStartedActivity().getData().getScheme());
    }

    /**
     * A too-short text is refused with a toast, and a full form posts tag type 2 for the product
     * button and then finishes. FeedbackActivityNew refuses a three-character text, caps input at
     * 200 characters and posts tag type 4 for the others option. A second submit is then refused
     * and nothing more is posted.
     */
    @Test public void feedbackPostsToTheServer() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        tap(feedback.productFeedbackButton);
        feedback.contentEdit.setText("提词太快了");
        tap(feedback.submitButton);
        assertEquals(feedback.getString(R.string.feedback_content_toast_tips), toast());
        feedback.contentEdit.setText("提词的滚动速度希望可以再慢一点");
        feedback.phoneEdit.setText(PHONE);
        feedback.emailEdit.setText("me@example.com");
        tap(feedback.submitButton);
        TestApp.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feed_back_submit_succeed), toast());
        // server.feedback keeps each posted form as a map in arrival order, so index 0 is the
        // first submission and index 1 the second.
        Map<String, String> sent = server.feedback.get(0);
        assertEquals("2", sent.get("tagType"));
        assertEquals("me@example.com", sent.get("email"));

        FeedbackActivityNew form = Robolectric.buildActivity(FeedbackActivityNew.class).setup().get();
        form.etFeedback.setText("太短了");
        form.btnConfirm.performClick();
        assertEquals("亲请对我们多说几个字,请写10个字以上", toast());
        // 205 characters go in, but the field keeps 200, and the counter shows 200/200.
        form.etFeedback.setText("字".repeat(205));
        assertEquals(200, form.etFeedback.getText().length());
        assertEquals("200/200", form.tvTextCount.getText().toString());
        ((android.widget.RadioButton) form.findViewById(R.id.rbOthers)).setChecked(true);
        form.btnConfirm.performClick();
        // The post completes off the main thread, so the static sendState flag is polled before
        // the second post is read.
        TestApp.await(() -> FeedbackActivityNew.sendState);
        assertEquals("4", server.feedback.get(1).get("tagType"));
        // A repeat press must only toast, which leaves exactly two submissions on the server.
        form.btnConfirm.performClick();
        assertEquals("您的反馈已经收到，请不要重复提交谢谢！", toast());
        assertEquals(2, server.feedback.size());
    }

    /** Fault: a post that failed counted as sent, so the form refused every retry. */
    @Test public void aFailedFeedbackPostCanBeSentAgain() throws Exception {
        // Runs the submit callback's failure path directly with an IOException, so no real outage
        // is needed; after its toast, a new submit must still reach the server.
        FeedbackActivityNew form = Robolectric.buildActivity(FeedbackActivityNew.class).setup().get();
        // Status 0 with null headers and body describes a request that got no response.
        FeedbackActivityNew.createSubmitCallback(form).sendFailureMessage(0, null, null, new IOException("offline"));
        TestApp.await(() -> "提交失败,网络错误".equals(toast()));
        form.etFeedback.setText("离线时提交的反馈，请再试一次");
        form.btnConfirm.performClick();
        // The server's list receiving the post shows that the retry went out.
        TestApp.await(() -> server.feedback.size() == 1);
    }
}
