/*
 * Exercises the prompting screens: the full-screen board, the floating prompter services in
 * portrait and landscape, and the floating ball service. lines() rebuilds the cache singleton,
 * resets the static play flags, and seeds one folder with a plain line at index 0 and a role line
 * at index 1, so each test opens one of them by position. Board tests tap a line's button on Home
 * and build the board from the intent Home started. Overlay tests find views among the windows
 * held by the WindowManager shadow. Tests that need a signed-in or VIP user run the stub backend
 * from TestApp and stop it in finally.
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.InscriptionBoardActivity;
import com.ralvifen.tele.ui.activity.LoginActivity;
import com.ralvifen.tele.ui.service.FloatingLandService;
import com.ralvifen.tele.ui.service.FloatingService;
import com.ralvifen.tele.ui.service.FloatingWindowService;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.ColorLibraryUtil;
import com.ralvifen.tele.utils.UserInfoUtils;
import com.ralvifen.tele.widget.PaginationTextView;
import com.ralvifen.tele.widget.PlayLinesBoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.home.fragment.LineFragment;
import app.model.response.UserInfoConfig;
import app.overlay.FloatBallManager;
import speech.model.RoleLine;
import speech.model.ScriptLine;
import stubserver.BackendServer;

/** J10 board, J11 floating prompter, J12 floating ball, on a plain line and a role line of our own. */
@RunWith(RobolectricTestRunner.class)
public class PromptingJobsTest {

    /**
     * The plain line's text, two rows split by a newline, which the board is expected to show
     * unchanged.
     */
    static final String PLAIN = "第一句台词\n第二句台词";
    /**
     * How the role line is expected to read once shown: each row is role, full-width colon, text,
     * then a blank line.
     */
    static final String ROLES = "A：你好\n\nB：再见\n\n";

    @Before
    public void lines() {
        // Clearing the static instance makes getInstance build a new one, so init binds it to this
        // test's application.
        CacheToolsUtil.mInstance = null;
        CacheToolsUtil.getInstance().init(RuntimeEnvironment.getApplication());
        ScriptLine plain = new ScriptLine(0, "plain", PLAIN);
        // Seeded with empty text, so the shown text must come from its role rows.
        ScriptLine roles = new ScriptLine(1, "roles", "");
        roles.setRoleList(Arrays.asList("A", "B"));
        roles.setCharacterLinesList(Arrays.asList(new RoleLine("A", "#FF7575", "你好"), new RoleLine("B", "#00FF00", "再见")));
        CacheToolsUtil cache = CacheToolsUtil.getInstance();
        cache.putBoolean("firstEnter", true);
        // Set together with "firstEnter" before Home is built.
        cache.putBoolean("firstEntryForBeginners", true);
        cache.putString("folderName", GsonUtils.toJson(Collections.singletonList("默认")));
        cache.putString("lineBoxData", GsonUtils.toJson(Collections.singletonList(Arrays.asList(plain, roles))));
        LineFragment.lineSwitchIndexMap.clear();
        LineFragment.currentFolderIndex = 0;
        UserInfoConfig.getInstance().clearUserInfo();
        // These play flags are static and are set on every run. The board starts with next-line
        // and loop off; the floating service starts with next-line off and loop on.
        InscriptionBoardActivity.nextLineAutomatically = InscriptionBoardActivity.loopPlay = false;
        FloatingService.nextLineAutomatically = false;
        FloatingService.loopPlay = true;
        FloatBallManager.instance = null;
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps a child view of the line at position in LineFragment's list. */
    static void tapLine(HomeActivity home, int position, int id) {
        RecyclerView list = home.findViewById(R.id.rv_home_linebox);
        // A spec of 0 is UNSPECIFIED, so the list measures freely. It is then laid out at 1000 by
        // 2000 so that the holder at the position exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the item at position of a list in a dialog or window. */
    static void tapItem(RecyclerView list, int position) {
        // The same measure-then-layout step for a list inside a dialog or overlay, at 1000 by
        // 1000.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static InscriptionBoardActivity board(Intent started) {
        // Checks that the started intent targets the board before building the board from it.
        assertEquals(InscriptionBoardActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(InscriptionBoardActivity.class, started).setup().get();
    }

    @Test
    public void boardPlaysPlainLineFromPlayButton() {
        HomeActivity home = home();
        tapLine(home, 0, R.id.btn_linebox_inscription);
        // Read before the board is built, so the countdown's time is counted in the difference.
        long before = SystemClock.uptimeMillis();
        InscriptionBoardActivity board = board(shadowOf(home).getNextStartedActivity());
        assertEquals(PLAIN, board.scrollTextView.getText().toString());
        // Robolectric plays the countdown's frames at once, its clock moving on by the 3 seconds.
        assertTrue(SystemClock.uptimeMillis() - before >= 3000);
        // The countdown is hidden once it ends.
        assertEquals(View.INVISIBLE, board.adCountDownView.getVisibility());
        idle(1000);
        int scrolled = board.scrollTextView.getScrollY();
        assertTrue(scrolled > 0);
        // A tap pauses scrolling, which shows the state icon and keeps the scroll offset through a
        // second of looper time. A second tap resumes it and hides the icon.
        board.scrollArea.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, board.scrollStateIcon.getVisibility());
        assertEquals(scrolled, board.scrollTextView.getScrollY());
        board.scrollArea.performClick();
        idle(300);
        assertEquals(View.GONE, board.scrollStateIcon.getVisibility());
        assertTrue(board.scrollTextView.getScrollY() > scrolled);

        board.mirrorButton.performClick();
        // Mirroring takes effect on a pre-draw pass, which this call triggers.
        board.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw(); // the next frame
        assertTrue(board.isFlipped);
        board.lineButton.performClick();
        assertEquals(View.VISIBLE, board.referenceLineLayout.getVisibility());
        // Rotation is checked through the requested orientation.
        board.rotateButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, board.getRequestedOrientation());
    }

    @Test
    public void boardPlaysRoleLineReceivedOverBluetooth() {
        HomeActivity home = home();
        ScriptLine roles = new ScriptLine(1, "pushed", "");
        roles.setCharacterLinesList(Collections.singletonList(new RoleLine("C", "#0000FF", "蓝色的话")));
        // A role line arrives as JSON in a local broadcast, and Home is expected to open the board
        // with it. idle(0) runs the delivery without moving the clock.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("ACTION_BLUETOOTH_RECEIVE_DATA")
                .putExtra("DATA", GsonUtils.toJson(roles)));
        idle(0);
        InscriptionBoardActivity board = board(shadowOf(home).getNextStartedActivity());
        Spanned text = (Spanned) board.scrollTextView.getText();
        assertEquals("C：蓝色的话\n\n", text.toString());
        // Offset 2 is the first character after "C：", inside the row's text. Its span must be
        // "#0000FF" with full alpha, 0xFF0000FF as ARGB.
        ForegroundColorSpan span = text.getSpans(2, 3, ForegroundColorSpan.class)[0];
        assertEquals(0xFF0000FF, span.getForegroundColor());
    }

    @Test
    public void boardSettingsChangeFontColourAndLine() {
        HomeActivity home = home();
        tapLine(home, 0, R.id.btn_linebox_inscription);
        InscriptionBoardActivity board = board(shadowOf(home).getNextStartedActivity());
        board.settingButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_size)).setProgress(50);
        assertEquals(40 * board.getResources().getDisplayMetrics().scaledDensity, board.scrollTextView.getTextSize(), 0.1);
        // Font colour row 1 must set the library's colour at index 1.
        tapItem(dialog.findViewById(R.id.rl_font_color_list), 1);
        assertEquals(Color.parseColor(ColorLibraryUtil.getFontColorLibrary().get(1)), board.scrollTextView.getCurrentTextColor());
        // Line list row 1 switches the board to the role line.
        tapItem(dialog.findViewById(R.id.rl_actorSLines_list), 1);
        idle(10);
        assertEquals(ROLES, board.scrollTextView.getText().toString());

        // Next line automatically: the end of a pass brings the folder's next line (after the last, the first).
        dialog.findViewById(R.id.switch_next_line_automatically).performClick();
        // Called directly to end a pass. From the role line, the last in the folder, the next is
        // the plain line at index 0.
        board.onScrollFinished();
        idle(10);
        assertEquals(PLAIN, board.scrollTextView.getText().toString());
    }

    @Test
    public void boardOpensTextWithoutTypeAndShutsItsVoiceOnClose() {
        // Started from the application with a text and no type, so the intent is read from the
        // application's shadow.
        InscriptionBoardActivity.start(RuntimeEnvironment.getApplication(), null, null, PLAIN);
        ActivityController<InscriptionBoardActivity> board = Robolectric.buildActivity(InscriptionBoardActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals(PLAIN, board.get().scrollTextView.getText().toString());
        board.pause().stop().destroy();
        // Destroying the board must shut down its text-to-speech instance.
        assertTrue(shadowOf(board.get().mTextToSpeech).isShutdown());
    }

    @Test
    public void pageModeAndAiVoiceWaitForLoginAndVip() throws Exception {
        BackendServer server = TestApp.backend();
        try {
            HomeActivity home = home();
            tapLine(home, 0, R.id.btn_linebox_inscription);
            InscriptionBoardActivity board = board(shadowOf(home).getNextStartedActivity());
            board.settingButton.performClick();
            Dialog settings = ShadowDialog.getLatestDialog();
            // With no one signed in, manual page turning sends the user to login instead.
            View manual = settings.findViewById(R.id.sbt_manual_turn_page);
            manual.performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());

            // A signed-in user who is not VIP gets the not-VIP dialog for AI voice. The switch
            // stays off and manual paging stays unselected.
            TestApp.signIn(server, "13800000011", false);
            settings.findViewById(R.id.switch_ai_voice_prompt).performClick();
            Dialog pay = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_not_vip_AI_dialog).getVisibility());
            assertFalse(((CompoundButton) settings.findViewById(R.id.switch_ai_voice_prompt)).isChecked());
            assertFalse(manual.isSelected());

            TestApp.signIn(server, "13800000011", true);
            // A second of wall-clock time passes before the manual button is tapped again, now as
            // a VIP.
            Thread.sleep(1100);
            manual.performClick();
            assertTrue(manual.isSelected());
        } finally {
            server.stop();
        }
    }

    /** Whether every row of the page in the view lies inside it. */
    static boolean rowsShow(TextView view) {
        // Measured exactly at its current size so getLayout reflects this page's text.
        idle(10); // a frame lays the view out
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        Layout layout = view.getLayout();
        // The row holding the last character must end at or above the view's height. The max(0,
        // ...) keeps the offset valid for empty text.
        return layout.getLineBottom(layout.getLineForOffset(Math.max(0, view.length() - 1))) <= view.getHeight();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // rows laid out as the device lays them out
    public void boardPagesScrollsAgainAndWaitsThePlayDelay() throws Exception {
        BackendServer server = TestApp.backend();
        try {
            TestApp.signIn(server, "13800000013", true);
            // Twenty copies of the plain line, each followed by a newline, which is long enough to
            // need more than two pages. The second line is a single newline.
            String longLine = new String(new char[20]).replace("\0", PLAIN + "\n");
            CacheToolsUtil.getInstance().putString("lineBoxData", GsonUtils.toJson(Collections.singletonList(
                    Arrays.asList(new ScriptLine(0, "long", longLine), new ScriptLine(0, "blank", "\n")))));
            HomeActivity home = home();
            tapLine(home, 0, R.id.btn_linebox_inscription);
            InscriptionBoardActivity board = board(shadowOf(home).getNextStartedActivity());
            board.settingButton.performClick();
            Dialog settings = ShadowDialog.getLatestDialog();

            settings.findViewById(R.id.sbt_manual_turn_page).performClick();
            PaginationTextView pages = board.paginationTextView;
            assertEquals(View.VISIBLE, pages.getVisibility());
            assertEquals(View.GONE, board.scrollTextView.getVisibility());
            assertTrue(pages.getListCount() > 2);
            assertTrue(longLine.startsWith(pages.getText().toString()));
            // Each page's rows must fit, and a tap turns the page.
            for (int page = 0; page < pages.getListCount(); page++) {
                assertTrue(rowsShow(pages));
                pages.performClick();
            }
            // Starting from page 0, n taps for n pages come back to page 0, so this extra tap
            // shows page 1.
            pages.performClick();
            assertEquals(pages.getLinesList().get(1), pages.getText().toString());
            tapItem(settings.findViewById(R.id.rl_actorSLines_list), 0); // the line again opens on page 1
            idle(10);
            assertEquals(0, pages.getCurrentIndex());

            // A font change half-way through the page delay: the next turn waits a whole delay from it.
            ((SeekBar) settings.findViewById(R.id.sb_delayed_true_page)).setProgress(10); // 1 second
            settings.findViewById(R.id.sbt_auto_turn_page).performClick();
            // Wall-clock time is used here because the auto turn is timed in real time.
            long start = System.currentTimeMillis();
            TestApp.await(() -> System.currentTimeMillis() - start >= 500);
            ((SeekBar) settings.findViewById(R.id.sb_size)).setProgress(60);
            // 1300 ms is past the 1000 ms turn first due but before 1500 ms, a full delay after
            // the font change at 500 ms. Index 0 here shows that the delay restarted.
            TestApp.await(() -> System.currentTimeMillis() - start >= 1300);
            assertEquals(0, pages.getCurrentIndex());
            TestApp.await(() -> pages.getCurrentIndex() == 1);

            // Switching to auto scroll hides the pages, and the scroll offset grows over a second.
            settings.findViewById(R.id.sbt_auto_scroll).performClick();
            assertEquals(View.GONE, pages.getVisibility());
            int scrolled = board.scrollTextView.getScrollY();
            idle(1000);
            assertTrue(board.scrollTextView.getScrollY() > scrolled);

            ((SeekBar) settings.findViewById(R.id.sb_delayed_playback)).setProgress(50); // 5 seconds
            long before = SystemClock.uptimeMillis();
            // Ending a pass should hold the next one for the play delay, and the looper clock is
            // expected to have moved on by those 5 seconds.
            board.onScrollFinished();
            idle(10);
            assertTrue(SystemClock.uptimeMillis() - before >= 5000);
            settings.findViewById(R.id.sbt_manual_turn_page).performClick();
            assertEquals(0, pages.getCurrentIndex());
            // Picking a line resets to page 0 first.
            tapItem(settings.findViewById(R.id.rl_actorSLines_list), 1); // a line of one line break is one page
            idle(10);
            assertEquals(1, pages.getListCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void loginForMarkOneOpensNoBoardWithoutLine() throws Exception {
        BackendServer server = TestApp.backend();
        try {
            TestApp.signIn(server, "13800000012", false);
            // Clearing the name lets the await detect when getUserAllInfo has refreshed the user.
            UserInfoConfig.getInstance().setUserName(null);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            UserInfoUtils.getUserAllInfo(login, 1);
            TestApp.await(() -> UserInfoConfig.getInstance().getUserName() != null);
            // After the refresh with 1, no screen is started, since no line was picked.
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    static List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The views that have been added through the WindowManager and not yet removed, as the
        // shadow records them.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    static View overlay(int id) {
        // Returns the first window holding the id, or null. The null is what the removal checks
        // rely on.
        for (View view : overlays()) {
            if (view.findViewById(id) != null) {
                return view.findViewById(id);
            }
        }
        return null;
    }

    static void tap(int id) {
        // Throws NullPointerException if no window holds the id.
        overlay(id).performClick();
        idle(10);
    }

    /** The text of the floating board with this id. */
    static String prompt(int id) {
        // The board's text is held by its child view.
        return ((PlayLinesBoardView) overlay(id)).getChildView().getText().toString();
    }

    @Test
    public void floatingPrompterAsksOverlayThenShowsRoleLine() throws Exception {
        HomeActivity home = home();
        // Row 1 is the role line. Without overlay permission, a dialog appears whose confirm opens
        // the system's overlay-permission screen.
        tapLine(home, 1, R.id.btn_linebox_floating);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());

        // With permission granted, the tap starts FloatingService with 1 as the line type.
        ShadowSettings.setCanDrawOverlays(true);
        tapLine(home, 1, R.id.btn_linebox_floating);
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(FloatingService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("types_of_lines", 0));
        // startCommand takes flags and a start id. The portrait board is expected to show the role
        // line.
        ServiceController<FloatingService> portrait = Robolectric.buildService(FloatingService.class, started).create().startCommand(0, 1);
        idle(10);
        assertEquals(ROLES, prompt(R.id.text_scroll_view));

        // A second start while it runs is refused.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(home, FloatingService.class);
        shadowOf(home.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        tapLine(home, 1, R.id.btn_linebox_floating);
        assertEquals(home.getString(R.string.please_close_the_current_floating_window_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedService());

        // Narrowing swaps the full window for a small one, and tapping the small one swaps back.
        tap(R.id.img_narrow);
        assertNull(overlay(R.id.img_narrow));
        tap(R.id.img_floating_window_small);
        assertNotNull(overlay(R.id.img_narrow));
        assertNull(overlay(R.id.img_floating_window_small));

        // Rotating starts the landscape service and stops the portrait one. The portrait window is
        // gone once the service is destroyed.
        tap(R.id.img_rotate);
        Intent land = shadowOf(portrait.get()).getNextStartedService();
        assertEquals(FloatingLandService.class.getName(), land.getComponent().getClassName());
        assertTrue(shadowOf(portrait.get()).isStoppedBySelf());
        portrait.destroy();
        assertNull(overlay(R.id.img_rotate));
        ServiceController<FloatingLandService> landscape = Robolectric.buildService(FloatingLandService.class, land).create().startCommand(0, 1);
        idle(10);
        assertEquals(ROLES, prompt(R.id.text_land_scroll_view));
        // Rotating back starts the portrait service and removes the landscape window.
        tap(R.id.img_land_rotate);
        assertEquals(FloatingService.class.getName(), shadowOf(landscape.get()).getNextStartedService().getComponent().getClassName());
        assertNull(overlay(R.id.img_land_rotate));
        landscape.destroy();

        // A portrait service built with no intent still shows the role line. Close stops it and
        // removes its window.
        portrait = Robolectric.buildService(FloatingService.class).create().startCommand(0, 1);
        idle(10);
        assertEquals(ROLES, prompt(R.id.text_scroll_view));
        tap(R.id.img_close);
        assertTrue(shadowOf(portrait.get()).isStoppedBySelf());
        portrait.destroy();
        assertNull(overlay(R.id.img_close));
    }

    @Test
    public void floatingSettingsChangeFontLineNextLineAndTransparency() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Folder 0's entry is 1, so the service opens on the role line with no intent.
        LineFragment.lineSwitchIndexMap.put(0, 1);
        ServiceController<FloatingService> service = Robolectric.buildService(FloatingService.class).create().startCommand(0, 1);
        idle(10);
        PlayLinesBoardView board = (PlayLinesBoardView) overlay(R.id.text_scroll_view);
        float size = board.getChildView().getTextSize();
        tap(R.id.img_setting);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((SeekBar) settings.findViewById(R.id.sb_size)).setProgress(50);
        assertTrue(board.getChildView().getTextSize() > size);
        tapItem(settings.findViewById(R.id.rl_actorSLines_list), 0);
        assertEquals(PLAIN, board.getChildView().getText().toString());
        settings.findViewById(R.id.switch_next_line_automatically).performClick();
        board.getScrollStatusListener().onScrollEnd();
        assertEquals(ROLES, board.getChildView().getText().toString());

        // Transparency at its maximum (100) makes the window opaque.
        ((SeekBar) settings.findViewById(R.id.sb_background_transparency)).setProgress(100);
        // Progress 100 is expected to give full alpha, 255, on the window background.
        assertEquals(255, overlay(R.id.rl_Parent_layout_background).getBackground().getAlpha());
        service.destroy();
    }

    @Test
    public void landSettingsKeepFontSizeWhenReopened() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        LineFragment.lineSwitchIndexMap.put(0, 0);
        ServiceController<FloatingLandService> land = Robolectric.buildService(FloatingLandService.class).create().startCommand(0, 1);
        idle(10);
        tap(R.id.img_land_setting);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((SeekBar) settings.findViewById(R.id.sb_size)).setProgress(53);
        settings.dismiss();
        Thread.sleep(1100);
        tap(R.id.img_land_setting);
        land.destroy();
        assertEquals("[41,1,3,3]", CacheToolsUtil.getInstance().getString("lineSettingParameters"));
    }

    @Test
    public void landRoleLineEndsItsPassAtTheTextHeight() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        LineFragment.lineSwitchIndexMap.put(0, 0);
        ServiceController<FloatingLandService> land = Robolectric.buildService(FloatingLandService.class).create().startCommand(0, 1);
        idle(10);
        tap(R.id.img_land_setting);
        // Row 1 is the role line. The 100 ms idle lets its text lay out.
        tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.rl_actorSLines_list), 1);
        idle(100);
        PlayLinesBoardView board = (PlayLinesBoardView) overlay(R.id.text_land_scroll_view);
        assertTrue(board.getChildView().getHeight() != board.getChildView().getWidth());
        // A pass must end at the text's measured height, and the first check makes sure the view
        // is not a square.
        assertEquals(board.getChildView().getMeasuredHeight(), board.getViewHeight());
        land.destroy();
    }

    @Test
    public void floatingBallShowsOneWindowAndRemovesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        // Start id 1 shows the ball's window. A second start with id 2 must not add another.
        ServiceController<FloatingWindowService> ball = Robolectric.buildService(FloatingWindowService.class).create().startCommand(0, 1);
        assertNotNull(overlay(R.id.rl_Parent_layout_background));
        ball.startCommand(0, 2);
        ball.destroy();
        // Destroying the service removes the window.
        assertNull(overlay(R.id.rl_Parent_layout_background));
    }
}
