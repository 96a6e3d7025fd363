/*
 * Robolectric tests that drive the app's launch path: the splash screen's consent dialog, the home
 * screen's tab-to-page mapping, the first-run guide, the device-info request header and leaving on
 * a double back press. Each test builds activities with Robolectric, clicks views or calls
 * handlers directly, and runs the main looper so posted work executes. It then checks the recorded
 * intents, toasts, dialog contents and activity state. The store singleton is rebuilt before every
 * test, so values one test persists do not reach the next.
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.db.policylib.RuleActivity;
import com.db.policylib.SplashActivity;
import com.hjq.http.EasyConfig;
import com.ralvifen.tele.app.AppApplication;
import com.ralvifen.tele.ui.activity.AddLinesActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.CryptoUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.home.fragment.MeFragment;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: J1 launch and consent, J2 Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The store is a process-wide singleton; each test here is a new install. */
    @Before public void freshStore() {
        // Nulling the static field first makes the following getInstance build and initialise a
        // new store, instead of returning the one a previous test left there.
        CacheToolsUtil.mInstance = null;
        CacheToolsUtil.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the last dialog Robolectric recorded and checks its title, so a test fails at once if
     * some other dialog was shown last.
     */
    private static AlertDialog policyDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("隐私政策和用户协议", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** Also Umeng: the light pre-init at the application's start, the full setup on agree, with the settings' key and channel. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void agreeOpensHomeAndClosesSplash() {
        // Checked before any activity is built, so the channel can only have been set during the
        // application's own startup.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.umeng_channel), UMConfigure.channel);
        // Clearing the page mode first lets the later checks prove that the agree click set it,
        // and not some earlier step.
        MobclickAgent.pageMode = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Button agree = policyDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        // getGlobalVisibleRect returns false when the view has no visible area, so this fails if
        // the policy text pushes the buttons out of the window; the NATIVE graphics mode gives
        // this layout real text measurement.
        assertTrue("the long text leaves room for the buttons", agree.getGlobalVisibleRect(new Rect()));
        // Before consent, the full analytics setup must not have run yet.
        assertNull(MobclickAgent.pageMode);
        agree.performClick();
        // Runs the work the click posted, such as starting the next activity and finishing the
        // splash.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes and returns the first recorded start, so this must be the
        // Home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(MobclickAgent.PageMode.AUTO, MobclickAgent.pageMode);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.umeng_app_key), UMConfigure.appKey);
    }

    @Test public void declineToastsAndClosesWithoutHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        policyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("亲，同意授权才能更好的服务哦~", ShadowToast.getTextOfLatestToast());
        // A null here means nothing was started at all, so a Home start by any route would fail
        // this check.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test public void linksOpenPolicyPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog's own view: a scroll view around the text and the location choice.
        ViewGroup custom = policyDialog().findViewById(android.R.id.custom);
        // Reaches the message by taking the first child three levels down from the custom view;
        // any change to the nesting of the dialog's layout breaks this chain with a cast error or
        // a null.
        TextView message = (TextView) ((ViewGroup) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).getChildAt(0);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly three links are expected: privacy policy, user agreement and third-party sharing
        // list.
        assertEquals(3, links.length);
        String[] urls = {SplashActivity.privacyPolicyUrl, SplashActivity.userAgreementUrl, SplashActivity.thirdPartyListUrl};
        String[] titles = {"隐私政策", "用户协议", "第三方信息共享清单"};
        // Links, urls and titles are paired by index, so this relies on getSpans returning the
        // spans in that same order.
        for (int i = 0; i < 3; i++) {
            links[i].onClick(message);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(RuleActivity.class.getName(), page.getComponent().getClassName());
            // The url carries a name query appended to the base address, so only the prefix up to
            // "?name=" is compared.
            assertTrue(page.getStringExtra("url").startsWith(urls[i] + "?name="));
            // Only the first link, the privacy policy, must set privateRule; for i = 1 or 2 the
            // extra must be false.
            assertEquals(i == 0, page.getBooleanExtra("privateRule", false));
            // Building RuleActivity from the captured intent checks the title it derives from that
            // intent's extras.
            RuleActivity rule = Robolectric.buildActivity(RuleActivity.class, page).setup().get();
            assertEquals(titles[i], ((TextView) rule.findViewById(R.id.tvTitle)).getText().toString());
        }
        // Opening policy pages must not finish the splash, unlike both dialog buttons.
        assertFalse(splash.isFinishing());
    }

    @Test public void homeTabsMapToPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] items = {R.id.home_control, R.id.home_me, R.id.home_lines};
        // Each entry is the pager position expected for the item at the same index, e.g. home_me
        // must select page 3 and home_lines page 0.
        int[] pages = {1, 3, 0};
        for (int i = 0; i < items.length; i++) {
            home.bottomNavigation.setSelectedItemId(items[i]);
            assertEquals(pages[i], home.viewPager.getCurrentItem());
        }
        // The adapter holds four pages, one more than the tabs exercised above.
        assertEquals(4, home.pagerAdapter.getCount());
        // Opened on the Me page, the bar shows Me.
        Intent me = new Intent(home, HomeActivity.class).putExtra("index", MeFragment.class);
        HomeActivity onMe = Robolectric.buildActivity(HomeActivity.class, me).setup().get();
        assertEquals(3, onMe.viewPager.getCurrentItem());
        assertEquals(R.id.home_me, onMe.bottomNavigation.getSelectedItemId());
    }

    @Test public void firstRunGuideShowsOnceAndEndsInEditorGuide() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.beginnerGuideLayout.getVisibility());
        // The first next-step click stays inside the guide and switches to its second text and
        // picture.
        home.nextStepButton.performClick();
        assertEquals(home.getString(R.string.novice_tutorial_nd), home.beginnerGuideText.getText().toString());
        assertEquals(View.VISIBLE, home.beginnerPicSecond.getVisibility());
        // The second click closes the guide and starts the line editor flagged as the novice
        // guide.
        home.nextStepButton.performClick();
        assertEquals(View.GONE, home.beginnerGuideLayout.getVisibility());
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(AddLinesActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("thisIsANoviceGuide", false));

        // A second Home on the same store must keep the guide hidden, which shows that the first
        // run stored that the guide was seen.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, again.beginnerGuideLayout.getVisibility());
    }

    @Test public void deviceInfoGoesIntoRequestConfigAndBackTwiceLeaves() throws Exception {
        // Checked absent first, so the header read after building Home is known to have been set
        // by it.
        assertNull(EasyConfig.getInstance().headers.get("deviceInfo"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The header holds JSON for an EncryptResult; both the cipher text and the AES key it
        // carries must be non-empty.
        CryptoUtil.EncryptResult sent = GsonUtils.fromJson(EasyConfig.getInstance().headers.get("deviceInfo"), CryptoUtil.EncryptResult.class);
        assertFalse(sent.getCipherText().isEmpty());
        assertFalse(sent.getAesEncryptKey().isEmpty());
        // The Serializable device info serializes with what it holds.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(AppApplication.getDeviceInfo());

        // A touch that no input device sent still reaches the views.
        long now = SystemClock.uptimeMillis();
        // The event has device id 0 and meta state 0; dispatchTouchEvent must return true, meaning
        // a view or the activity consumed it.
        assertTrue(home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.onBackPressed();
        // The first press only shows the exit hint and leaves Home open.
        assertEquals(home.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // The second press comes while the hint's window is still open; 300 ms of looper time lets
        // any delayed finish it posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(home.isFinishing());
    }
}
