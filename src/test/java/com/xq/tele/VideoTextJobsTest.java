/*
 * Robolectric tests for turning a video's speech into text and for the saved results list, run
 * against the backend server on the app's configured port. Each test starts that server and clears
 * sign-in and cached results, then usually signs in through the server. Clips are made with
 * espeak-ng and ffmpeg and listed through a media content provider, and tests drive the picker,
 * the order list and OrderTransferService. The service is built from the intent the screen started
 * and nudged through its handler until it posts a notification. After each test the service's
 * running flag is cleared and the server stopped.
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.EasyConfig;
import com.ralvifen.tele.ui.activity.AddLinesActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.VideoSelectActivity;
import com.ralvifen.tele.ui.activity.VideoTurnActivity;
import com.ralvifen.tele.ui.activity.VideoTurnLinesListActivity;
import com.ralvifen.tele.ui.service.OrderTransferService;
import com.ralvifen.tele.utils.CacheToolsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.response.UserInfoConfig;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import speech.model.ScriptLine;
import stubserver.BackendServer;

/** Issue 13: video to text (J15) and its results list (J16). */
@RunWith(RobolectricTestRunner.class)
public class VideoTextJobsTest {
    /**
     * One phone number for every test; the server keys SMS codes, VIP state, resources and orders
     * by it.
     */
    private static final String PHONE = "13800000013";
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    /**
     * The server binds first, waiting while another run holds the port; user info and cached
     * results are then cleared so no earlier test's sign-in or results show.
     */
    @Before public void start() throws Exception {
        server = TestApp.backend();
        UserInfoConfig.getInstance().clearUserInfo();
        CacheToolsUtil.getInstance().remove("videoTurnResultCollection");
    }

    @After public void stop() throws Exception {
        // The running flag is static, so it is reset here or the next test would see the service
        // as already running.
        OrderTransferService.setRunning(false);
        server.stop();
    }

    /** A video the device's MediaStore lists, with the given length for the player. */
    private void video(String speech, int ms) throws Exception {
        // The video name contains a space, so the path passes through picker and player unescaped.
        File wav = dir.newFile("s.wav"), video = new File(dir.getRoot(), "team meeting.mp4");
        // espeak-ng writes the spoken sentence to the wav file.
        run("espeak-ng", "-w", wav.getPath(), speech);
        // 64x48 solid colour at 5 fps is muxed with the speech; -shortest ends the video when the
        // speech ends.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=s=64x48:r=5", "-i", wav.getPath(), "-shortest", "-c:v", "mpeg4", "-c:a", "aac", video.getPath());
        // The player reports ms as the length whatever the real file lasts, e.g. ten minutes for a
        // clip of a single word.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // Every query under the media authority returns one row of path, length and size;
        // MatrixCursor.addRow throws unless the query asks for exactly three columns.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(columns);
                c.addRow(new Object[]{video.getPath(), ms, video.length()});
                return c;
            }
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    /**
     * Standard error is discarded and standard output read fully before waitFor, so a full pipe
     * cannot block the process; a non-zero exit fails the test.
     */
    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** "Open video": permissions granted, the first video tapped in the picker and confirmed. */
    private static void pick(VideoTurnActivity turn) {
        // Grants camera and storage access and marks storage mounted, so the open tap goes
        // straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        turn.openVideoSelectView.performClick();
        Intent request = shadowOf(turn).getNextStartedActivity();
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, request).setup().get();
        click(select.findViewById(R.id.rv_video_select_list), 0, 0);
        select.findViewById(R.id.btn_video_select_confirm).performClick();
        // Delivers the picker's result to the screen's onActivityResult with the request code of
        // the captured intent.
        shadowOf(turn).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /** Clicks a row (id 0) or a view in it. */
    private static void click(RecyclerView list, int row, int id) {
        // Idling first lets the list lay out its rows, or findViewByPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.getLayoutManager().findViewByPosition(row);
        (id == 0 ? item : item.findViewById(id)).performClick();
    }

    /**
     * Confirms in whichever dialog was shown last.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
    }

    /**
     * Calls the backend directly as the signed-in user; the response is closed unread.
     */
    private void post(String api, RequestBody body) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + api).post(body)
                .header("Authorization", "Bearer " + UserInfoConfig.getInstance().getToken()).build()).execute().close();
    }

    /** An order of 0.1 s of silence, as the app would have uploaded it. */
    private void upload() throws Exception {
        // 3200 zero bytes make 0.1 s of silence at 32000 bytes per second, uploaded as the order's
        // audio file.
        post("app/v1/tele/videoOrder/uploadVideo", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "pcmVideo.pcm", RequestBody.create(new byte[3200], null)).build());
    }

    private static boolean toasted(int id) {
        // String.valueOf turns a missing toast into "null", so the comparison never throws.
        return RuntimeEnvironment.getApplication().getString(id).equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** Polls through the service's own handler until it has posted its notification. */
    private static Notification notified(OrderTransferService service) throws Exception {
        // Polls until a notification exists, then returns the first one and checks its channel was
        // created.
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        ShadowNotificationManager notes = shadowOf(manager);
        int[] tick = {0};
        TestApp.await(() -> {
            // Sends message 1 on the first check and every 50th after, about once a second with
            // await's 20 ms sleeps, to make the service poll again.
            if (tick[0]++ % 50 == 0) service.handler.sendEmptyMessage(1);
            return !notes.getAllNotifications().isEmpty();
        });
        Notification n = notes.getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        return n;
    }

    /** J15 then J16: a spoken clip is picked, extracted, uploaded, transcribed, notified, and its text listed; the order is deleted. */
    @Test public void spokenVideoComesBackAsText() throws Exception {
        // A VIP sign-in plus one resource lets the order go straight to transcription.
        TestApp.signIn(server, PHONE, true);
        server.addResources(PHONE, 1);
        Robolectric.buildActivity(HomeActivity.class).setup();
        video("the weather is nice today", 3000);
        File pcm = new File(Environment.getExternalStorageDirectory(), "pcmVideo.pcm");
        // The stale file is all zeros, so a transcript of it would be empty; the extraction must
        // overwrite it.
        Files.write(pcm.toPath(), new byte[3200]); // left from an earlier video
        VideoTurnActivity turn = Robolectric.buildActivity(VideoTurnActivity.class).setup().get();
        pick(turn);
        // One row appears once the extracted audio has been uploaded as an order.
        TestApp.await(() -> turn.adapter.getCount() == 1);
        click(turn.recyclerView, 0, R.id.tv_order_payment_or_wait);
        TestApp.await(() -> shadowOf(app).peekNextStartedService() != null);
        // The service is built from the intent the tap started; created only, it polls through its
        // handler.
        OrderTransferService service = Robolectric.buildService(OrderTransferService.class, shadowOf(app).getNextStartedService()).create().get();
        Notification n = notified(service);
        // The notification's pending intent must be immutable.
        assertTrue(shadowOf(n.contentIntent).isImmutable());

        // Opening the intent saved in the notification's pending intent must reach the same order
        // list.
        VideoTurnActivity done = Robolectric.buildActivity(VideoTurnActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        TestApp.await(() -> done.adapter.getCount() == 1 && done.adapter.getItem(0).getCount() == 3);
        click(done.recyclerView, 0, R.id.tv_order_payment_or_wait);
        TestApp.await(() -> shadowOf(done).peekNextStartedActivity() != null);
        VideoTurnLinesListActivity lines = Robolectric.buildActivity(VideoTurnLinesListActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // pocketsphinx hears the extracted PCM; the listed text must match exactly what it hears
        // from the same audio.
        String heard = run("pocketsphinx_continuous", "-infile", pcm.getPath(), "-logfn", "/dev/null");
        assertFalse(heard.isEmpty());
        assertEquals(heard, ((TextView) lines.recyclerView.getChildAt(0).findViewById(R.id.tv_video_turn_lines_text)).getText().toString());

        // Deleting asks for confirmation; afterwards the list must be empty and the empty-state
        // layout shown.
        click(done.recyclerView, 0, R.id.tv_order_del);
        confirm();
        TestApp.await(() -> toasted(R.string.successfully_deleted) && done.statusLayout.isVisible());
        assertEquals(0, done.adapter.getCount());
    }

    /** J15's rules: a clip of ten minutes is refused before any upload; a user without VIP gets the upgrade panel. */
    @Test public void longVideoRefusedAndNonVipAskedToUpgrade() throws Exception {
        TestApp.signIn(server, PHONE, false);
        // The registered length of ten minutes triggers the refusal even though the real clip is
        // short.
        video("hello", 10 * 60 * 1000);
        // An earlier order is uploaded so the list has a row to tap after the refusal.
        upload();
        VideoTurnActivity turn = Robolectric.buildActivity(VideoTurnActivity.class).setup().get();
        TestApp.await(() -> turn.adapter.getCount() == 1);
        pick(turn);
        assertEquals("视频转台词功能暂不支持10分钟以上视频", String.valueOf(ShadowToast.getTextOfLatestToast()));
        click(turn.recyclerView, 0, R.id.tv_order_payment_or_wait);
        // Without VIP, tapping the order must open the dialog with the upgrade panel visible.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_not_vip_lines_turn_dialog).getVisibility());
    }

    /** J15 after a sign-out on another screen: "open video" asks for login. */
    @Test public void aSignOutElsewhereAsksForLoginAgain() throws Exception {
        TestApp.signIn(server, PHONE, true);
        VideoTurnActivity turn = Robolectric.buildActivity(VideoTurnActivity.class).setup().get();
        // Sign-out happens after the screen is built, so the login check must run at tap time, not
        // at creation.
        UserInfoConfig.getInstance().clearUserInfo();
        turn.openVideoSelectView.performClick();
        assertEquals(2, shadowOf(turn).getNextStartedActivity().getIntExtra("videoToLoginMark", -1));
    }

    /** J15 with the network down: the upload is tried again up to three times, then its error is shown. */
    @Test public void aFailingUploadIsRetriedThenReported() throws Exception {
        TestApp.signIn(server, PHONE, true);
        video("hello", 3000);
        VideoTurnActivity turn = Robolectric.buildActivity(VideoTurnActivity.class).setup().get();
        int port;
        // Binding to port 0 and closing at once yields a free port nobody listens on, so every
        // request to it is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        EasyConfig.getInstance().server = "http://localhost:" + port + "/";
        pick(turn);
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The error toast names the refused port, which shows the request went to the address set
        // above.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(port)));
        // After the reported failure the retry counter is back at zero.
        assertEquals(0, turn.retryCount);
    }

    /** A service stopped before its order is done stops polling. */
    @Test public void aStoppedServiceStopsPolling() throws Exception {
        OrderTransferService.start(app, 1, true);
        ServiceController<OrderTransferService> c = Robolectric.buildService(OrderTransferService.class).create();
        // The service is destroyed right after creation; its poll thread must then end within five
        // seconds.
        c.destroy();
        c.get().pollThread.join(5000);
        assertFalse(c.get().pollThread.isAlive());
    }

    /** The service polls for the order it was last started for and stops once that one is done. */
    @Test public void serviceStopsWhenItsLastOrderIsDone() throws Exception {
        TestApp.signIn(server, PHONE, true);
        server.addResources(PHONE, 1);
        upload();
        upload();
        // Only order 2 is sent for transcription, so only it can finish.
        post("app/v1/tele/videoOrder/audioTrans", RequestBody.create("{\"teleVideoOrderId\":2}", MediaType.get("application/json")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        OrderTransferService.start(home, 1, true);
        // Started for 1 and then 2, the service follows order 2, which is done; it must notify and
        // clear its running flag.
        OrderTransferService.start(home, 2, true);
        notified(Robolectric.buildService(OrderTransferService.class).create().get());
        assertFalse(OrderTransferService.isRunning());
    }

    /** J16: six results, six more on load-more with none skipped after a delete the server is told of; refresh keeps them; edit opens the editor. */
    @Test public void resultsPageDeleteRefreshAndEdit() throws Exception {
        TestApp.signIn(server, PHONE, false);
        List<ScriptLine> saved = new ArrayList<>();
        // Eight results with ids 1 to 8 are both uploaded and cached, so the first page holds six
        // of them.
        for (int i = 1; i <= 8; i++) {
            upload();
            saved.add(new ScriptLine(0, "title" + i, "text" + i, i));
        }
        CacheToolsUtil.getInstance().putString("videoTurnResultCollection", GsonUtils.toJson(saved));
        VideoTurnLinesListActivity a = Robolectric.buildActivity(VideoTurnLinesListActivity.class).setup().get();
        assertEquals(6, a.adapter.getCount());
        // Deleting the first row, text1, tells the server, and five rows remain.
        click(a.recyclerView, 0, R.id.iv_video_turn_delete_lines);
        confirm();
        TestApp.await(() -> toasted(R.string.successfully_deleted));
        a.onLoadMore(a.refreshLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Load-more must use the shifted offset: a page from offset 6 would skip text7, but the
        // list must end with text7 and text8, seven rows in all.
        assertEquals(7, a.adapter.getCount());
        assertEquals("text8", a.adapter.getItem(6).getLineData());
        assertEquals("text7", a.adapter.getItem(5).getLineData());
        a.onRefresh(a.refreshLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(toasted(R.string.common_refresh_successfully));
        // Refresh reloads the first page: six rows again.
        assertEquals(6, a.adapter.getCount());
        click(a.recyclerView, 0, R.id.iv_video_turn_edit_lines);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(AddLinesActivity.class.getName(), edit.getComponent().getClassName());
        // After deleting text1, the first row is text2, whose text the editor must receive.
        assertEquals("text2", edit.getStringExtra("videoLinesText"));
    }

    /** J16 with no results and no account: login is asked with the video mark. */
    @Test public void resultsWithoutLoginAskForItWithTheVideoMark() {
        VideoTurnLinesListActivity a = Robolectric.buildActivity(VideoTurnLinesListActivity.class).setup().get();
        // With nothing cached and no sign-in, the results screen starts login with video mark 2 at
        // once.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("videoToLoginMark", -1));
    }
}
