/*
 * Exercises Bluetooth control between two phones, with the test playing the other phone through
 * Robolectric's socket shadows. Frames fed into a socket's input are what the app reads, and
 * frames the app writes are read back from its output sink. setUp resets shared singletons, stored
 * lines and LineFragment statics, grants permissions, enables the adapter and signs in. Every
 * screen built through setup or open is recorded, so tearDown can destroy it after disconnecting.
 * A frame is a 4-byte big-endian length followed by UTF-8 text.
 */
package com.xq.tele;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.ralvifen.tele.ui.activity.BluetoothConnectActivity;
import com.ralvifen.tele.ui.activity.BluetoothHelpActivity;
import com.ralvifen.tele.ui.activity.BluetoothPushActivity;
import com.ralvifen.tele.ui.activity.BluetoothWaitActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.InscriptionBoardActivity;
import com.ralvifen.tele.utils.BluetoothUtil;
import com.ralvifen.tele.utils.CacheToolsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrace;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.home.fragment.LineFragment;
import speech.model.ScriptLine;
import stubserver.BackendServer;

/** J17/J18: the test plays the other phone over Robolectric's Bluetooth socket shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {
    private BackendServer server;
    private BluetoothDevice otherPhone;
    /**
     * Every controller built here, so tearDown can pause, stop and destroy each one in turn.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so no runtime permission check stops the flows; the list covers both
        // the older and the newer Bluetooth permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothUtil.instance = null; // the singleton outlives a test: bind it to this test's radio
        // so does LocalBroadcastManager's, with the receivers of earlier tests' screens still registered
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // With the static field null, the next getInstance builds a new manager with no receivers.
        broadcasts.set(null, null);
        // and the stored lines of earlier tests
        CacheToolsUtil.getInstance().clear();
        LineFragment.currentFolderIndex = 0;
        LineFragment.lineSwitchIndexMap.clear();
        // The fragment keeps the selected folder, per-line switches and loaded lines in statics;
        // resetting them keeps one test's lines out of the next.
        LineFragment.lineBoxes = null;
        // Initialised after the reset above, so the new instance is bound to this test's
        // application.
        BluetoothUtil.init(app);
        BluetoothAdapter adapter = BluetoothUtil.getInstance().bluetoothAdapter;
        shadowOf(adapter).setEnabled(true);
        // A device at a fixed address plays the other phone, and its name is what the app's device
        // lists show.
        otherPhone = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(otherPhone).setName("Other phone");
        server = TestApp.backend();
        TestApp.signIn(server, "13800000017", false);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnecting before destroying the screens ends the socket threads while their screens
        // still exist.
        BluetoothUtil.getInstance().disconnect();
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void pushedLineArrivesAndPlays() throws Exception {
        HomeActivity home = setup(Robolectric.buildActivity(HomeActivity.class));
        home.findViewById(R.id.home_control).performClick();
        home.findViewById(R.id.bluetooth_status_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bluetooth_controlled_option).performClick();
        // Peeked and not popped, so open below can still pop the intent and the result can later
        // be delivered against it.
        Intent request = shadowOf(home).peekNextStartedActivity();
        BluetoothWaitActivity wait = open(home, BluetoothWaitActivity.class);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(wait).getNextStartedActivity().getAction());
        TestApp.await(() -> BluetoothUtil.getInstance().serverSocket != null);
        // deviceConnected completes the server socket's accept and returns the remote end that the
        // test writes to and reads from.
        BluetoothSocket other = shadowOf(BluetoothUtil.getInstance().serverSocket).deviceConnected(otherPhone);
        TestApp.await(wait::isFinishing);
        // The two screens were built separately, so the wait screen's result is passed back to
        // home by hand.
        shadowOf(home).receiveResult(request, shadowOf(wait).getResultCode(), shadowOf(wait).getResultIntent());
        // Returning must leave the pager on its first page.
        assertEquals(0, home.viewPager.getCurrentItem());

        ShadowTrace.doNotUseSetCrashOnIncorrectUsage(false); // @DebugLog names the whole line; only a tracing device checks
        // A pushed line travels as the JSON of a ScriptLine in one frame, framed the same way as
        // plain command strings.
        send(other, GsonUtils.toJson(new ScriptLine(0, "Opening", "Good evening, everyone.")));
        TestApp.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        InscriptionBoardActivity board = open(home, InscriptionBoardActivity.class);
        assertEquals("Good evening, everyone.", board.scrollTextView.getText().toString());
        List<ScriptLine> folder = LineFragment.lineBoxes.get(0);
        // The new line is the last entry of folder 0.
        assertEquals("Opening", folder.get(folder.size() - 1).getLineTitle());
        assertTrue(CacheToolsUtil.getInstance().getString("lineBoxData").contains("Good evening, everyone."));
    }

    @Test
    public void controllerSendsCommandsShowsRepliesAndPushesLine() throws Exception {
        HomeActivity home = setup(Robolectric.buildActivity(HomeActivity.class));
        home.findViewById(R.id.home_control).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bluetooth_guide_confirm).performClick();
        home.findViewById(R.id.bluetooth_status_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bluetooth_control_option).performClick();
        BluetoothConnectActivity connect = open(home, BluetoothConnectActivity.class);
        // Broadcasting ACTION_FOUND puts the other phone into the connect screen's list as
        // discovery would.
        connect.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, otherPhone));
        firstRow(connect.deviceList).performClick();
        TestApp.await(connect::isFinishing);
        // The shadow socket's input feeder and output sink are the other phone's side of this
        // link.
        BluetoothSocket other = BluetoothUtil.getInstance().bluetoothSocket;

        home.findViewById(R.id.font_size_up_btn).performClick();
        assertEquals("CODE_FONT_UP", receive(other));
        // The reply carries the new size after its prefix, and the label must show its own text
        // followed by that number.
        send(other, "CODE_FONT_MESSAGE_30");
        TextView fontText = home.findViewById(R.id.font_size_text);
        TestApp.await(() -> fontText.getText().toString().equals(home.getString(R.string.bluetooth_controller_font_size) + "30"));
        home.findViewById(R.id.start_btn).performClick();
        assertEquals("CODE_PAUSE", receive(other));
        // Answering a pause with the pausing state switches the button back to the start label.
        send(other, "CODE_SCROLL_PAUSING");
        TextView start = home.findViewById(R.id.start_btn);
        TestApp.await(() -> start.getText().toString().equals(home.getString(R.string.control_start)));

        home.findViewById(R.id.control_help_btn).performClick();
        open(home, BluetoothHelpActivity.class);
        home.findViewById(R.id.list_btn).performClick();
        BluetoothPushActivity push = open(home, BluetoothPushActivity.class);
        // A title matching nothing shows the empty view; cancelling the search restores the list
        // for the first-row push.
        push.searchInput.setText("no such title");
        assertEquals(View.VISIBLE, push.emptyView.getVisibility());
        push.findViewById(R.id.push_search_cancel).performClick();
        firstRow(push.lineList).findViewById(R.id.push_line_btn).performClick();
        // The pushed frame decodes back to a ScriptLine whose title is the tutorial tips string.
        assertEquals(home.getString(R.string.tutorials_usetips), GsonUtils.fromJson(receive(other), ScriptLine.class).getLineTitle());
        assertTrue(push.isFinishing());
    }

    @Test
    public void remoteDrivesThePlayingBoardAndLeavingHomeEndsTheReader() throws Exception {
        TestApp.signIn(server, "13800000017", true);
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        BluetoothUtil.getInstance().startListen();
        TestApp.await(() -> BluetoothUtil.getInstance().serverSocket != null);
        BluetoothSocket other = shadowOf(BluetoothUtil.getInstance().serverSocket).deviceConnected(otherPhone);
        ShadowTrace.doNotUseSetCrashOnIncorrectUsage(false);
        // new char[300] is all '\0', so replace yields 300 copies of one character, enough text to
        // scroll and to fill more than one page.
        send(other, GsonUtils.toJson(new ScriptLine(0, "Long", new String(new char[300]).replace('\0', '词'))));
        TestApp.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        InscriptionBoardActivity board = open(home, InscriptionBoardActivity.class);

        send(other, "CODE_PAUSE");
        TestApp.await(() -> board.scrollStateIcon.getVisibility() == View.VISIBLE);
        assertEquals("CODE_SCROLL_PAUSING", receive(other));
        send(other, "CODE_RESUME");
        TestApp.await(() -> board.scrollStateIcon.getVisibility() == View.GONE);
        assertEquals("CODE_SCROLL_PLAYING", receive(other));
        send(other, "CODE_SPEED_DOWN");
        // Speed down at the start is already at the floor, so the reply is the minimum marker; one
        // step up then reaches 2.
        assertEquals("CODE_SPEED_MIN", receive(other));
        send(other, "CODE_SPEED_UP");
        TestApp.await(() -> board.playSpeed == 2);
        assertEquals("CODE_SPEED_MESSAGE_2", receive(other));
        board.settingButton.performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((SeekBar) settings.findViewById(R.id.sb_size)).setProgress(100);
        assertEquals("CODE_FONT_MESSAGE_60", receive(other));
        send(other, "CODE_FONT_UP");
        assertEquals("CODE_FONT_MAX", receive(other));
        send(other, "CODE_FONT_DOWN");
        TestApp.await(() -> board.fontSize == 58);
        assertEquals("CODE_FONT_MESSAGE_58", receive(other));
        // The size is set in sp, so the pixel size is 58 times scaledDensity, within 0.1.
        assertEquals(58 * board.getResources().getDisplayMetrics().scaledDensity, board.scrollTextView.getTextSize(), 0.1);

        settings.findViewById(R.id.sbt_manual_turn_page).performClick();
        send(other, "CODE_RIGHT");
        // In manual mode a right command turns one page, moving the index from 0 to 1.
        TestApp.await(() -> board.paginationTextView.getCurrentIndex() == 1);
        send(other, "CODE_AI");
        assertEquals("CODE_AI_ENABLE", receive(other));

        // 自动翻页 at 1 second: pause holds the page, resume turns it with the scroll still, restart goes to page 1.
        ((SeekBar) settings.findViewById(R.id.sb_delayed_true_page)).setProgress(10);
        settings.findViewById(R.id.sbt_auto_turn_page).performClick();
        send(other, "CODE_PAUSE");
        assertEquals("CODE_SCROLL_PAUSING", receive(other));
        long paused = System.currentTimeMillis();
        // 1500 ms is half again the one-second delay, and the page must still be 0 after it, so
        // the page timer stops while paused.
        TestApp.await(() -> System.currentTimeMillis() - paused > 1500);
        assertEquals(0, board.paginationTextView.getCurrentIndex());
        int scrolled = board.scrollTextView.getScrollY();
        send(other, "CODE_RESUME");
        assertEquals("CODE_SCROLL_PLAYING", receive(other));
        // PromptingJobsTest.idle runs the looper for a second, and the scroll offset must stay
        // where it was.
        PromptingJobsTest.idle(1000);
        assertEquals(scrolled, board.scrollTextView.getScrollY());
        TestApp.await(() -> board.paginationTextView.getCurrentIndex() == 1);
        send(other, "CODE_RESTART");
        assertEquals("CODE_SCROLL_PLAYING", receive(other));
        // Idling applies the restart's page reset before the index is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, board.paginationTextView.getCurrentIndex());

        // A second pushed line opens a second board over the first; only the board in front obeys.
        send(other, GsonUtils.toJson(new ScriptLine(0, "Short", "短")));
        TestApp.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        open(home, InscriptionBoardActivity.class);
        send(other, "CODE_FONT_DOWN");
        // The reply 28 comes from the new board, while the first board stays at 58.
        assertEquals("CODE_FONT_MESSAGE_28", receive(other));
        assertEquals(58, board.fontSize);

        Thread reader = BluetoothUtil.getInstance().acceptThread;
        List<Throwable> thrown = new ArrayList<>();
        // Collects anything the reader thread throws, so a crash during shutdown fails the test.
        reader.setUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        homeScreen.pause().stop().destroy();
        // The five-second cap makes a stuck reader fail the isAlive check instead of hanging the
        // test.
        reader.join(5000);
        assertFalse(reader.isAlive());
        assertTrue(thrown.isEmpty());
    }

    @Test
    public void lineLongerThanTheSocketBufferArrivesWhole() throws Exception {
        String line = new String(new char[2000]).replace('\0', '词'); // 6000 bytes, read in several pieces
        List<String> received = new ArrayList<>();
        // Each payload the app broadcasts on receipt is collected, and the first one must be the
        // whole line.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra(BluetoothUtil.EXTRA_DATA));
            }
        }, new IntentFilter(BluetoothUtil.ACTION_BLUETOOTH_RECEIVE_DATA));
        BluetoothUtil.getInstance().startListen();
        TestApp.await(() -> BluetoothUtil.getInstance().serverSocket != null);
        BluetoothSocket other = shadowOf(BluetoothUtil.getInstance().serverSocket).deviceConnected(otherPhone);
        // Written from another thread, so a write that blocks until the reader takes the bytes
        // cannot stall the test thread.
        new Thread(() -> {
            try {
                send(other, line);
            } catch (IOException ignored) {
            }
        }).start();
        TestApp.await(() -> !received.isEmpty());
        // The first broadcast must hold the whole line and not just a fragment of it.
        assertEquals(line, received.get(0));
    }

    @Test
    public void connectingAgainKeepsTheNewLink() throws Exception {
        BluetoothUtil bluetooth = BluetoothUtil.getInstance();
        bluetooth.connect(otherPhone.getAddress());
        TestApp.await(bluetooth::isConnected);
        // The first link's thread is kept so the test can wait for it to end.
        Thread first = bluetooth.connectThread;
        ShadowBluetoothDevice.reset(); // the shadow hands out one socket; a phone gives each connect its own
        bluetooth.connect(otherPhone.getAddress()); // the row tapped again: the first link ends, the new one stays
        // Waiting for the first thread lets its teardown finish before the new link is checked.
        first.join(5000);
        // Polls until the app is connected or the new thread has died, so a failed second connect
        // ends the wait early.
        TestApp.await(() -> bluetooth.isConnected() || !bluetooth.connectThread.isAlive());
        assertTrue(bluetooth.isConnected());
    }

    private <T extends Activity> T setup(ActivityController<T> controller) {
        // Builds the screen through resume and records its controller for tearDown.
        opened.add(controller.setup());
        return controller.get();
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Pops the next started intent, checks that it targets type, and builds that screen from
        // it so its extras arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return setup(Robolectric.buildActivity(type, next));
    }

    private static View firstRow(RecyclerView list) throws InterruptedException {
        // Rows appear only after the adapter is filled and laid out, so the child count is polled.
        TestApp.await(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** Writes one frame as the other phone: a 4-byte length, then the UTF-8 text. */
    private static void send(BluetoothSocket other, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        OutputStream out = shadowOf(other).getInputStreamFeeder();
        // The length is ByteBuffer's default big-endian int and counts bytes, not characters: one
        // CJK character is 3 bytes in UTF-8, so 2000 characters come to 6000.
        out.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
        out.write(bytes);
        out.flush();
    }

    /** The next frame this phone sent, heartbeats skipped; the main looper runs while none has come. */
    private static String receive(BluetoothSocket other) throws Exception {
        DataInputStream in = new DataInputStream(shadowOf(other).getOutputStreamSink());
        while (true) {
            // Runs the main looper for up to 1000 rounds of 20 ms, about 20 s, while fewer than 4
            // bytes are waiting, so replies posted to the main thread get written; after that,
            // readInt blocks.
            for (int i = 0; i < 1000 && in.available() < 4; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // readInt reads the big-endian length, then readFully blocks until the whole payload
            // has arrived.
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            String text = new String(bytes, UTF_8);
            // CHECK_CONNECT frames are heartbeats, so the loop reads on past them to the next real
            // frame.
            if (!text.equals(BluetoothUtil.CHECK_CONNECT)) return text;
        }
    }
}
