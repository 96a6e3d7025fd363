/*
 * Drives the shop screen, the annotation-woven network and permission checks, and several
 * seldom-opened screens through Robolectric, asserting on what the user would see and on what gets
 * started. A test that needs a server either takes one from TestApp.backend() or binds a JDK
 * HttpServer to the app's port through TestApp.onAppPort. Both kinds are kept in fields so the
 * @After method can stop them. idle advances the main looper's clock to run posted work, while
 * TestApp.await waits on conditions that depend on replies handled off the main thread.
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvifen.shop.CpsActivity;
import com.ralvifen.shop.ShopListView;
import com.ralvifen.tele.ui.activity.BrowserActivity;
import com.ralvifen.tele.ui.activity.CameraActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.galrifen.FloatWindow;
import app.home.fragment.CopyFragment;
import app.login.LoginActivity2;
import app.login.SocialLogin;
import app.ui.copy.CopyActivity;
import stubserver.BackendServer;
import timber.log.Timber;

/** Issue 18: the CPS shop (J31), the woven aspects (J32), the screens nothing opens (J33). */
@RunWith(RobolectricTestRunner.class)
public class ShopAspectsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so these are null unless the running test started
     * a server.
     */
    private BackendServer server;
    private HttpServer http;

    /**
     * Runs after each test even when it fails, so a listening server never outlives its test.
     */
    @After public void stop() throws Exception {
        if (server != null) server.stop();
        // A delay of 0 stops the HttpServer at once, without waiting for open exchanges to finish.
        if (http != null) http.stop(0);
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An app on the phone that opens these intents. */
    private void installApp(String name, String action, String scheme) {
        // The package comes from name: installApp("browser", ...) registers the package
        // com.example.browser with the class name browser.
        ComponentName component = new ComponentName("com.example." + name, name);
        // The shadow package manager resolves intents only to activities registered with it, so
        // without this an implicit intent finds no handler.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without that
        // category would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With a null scheme the filter matches only intents that carry no data, as the video
        // capture intent does.
        if (scheme != null) filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** J31: the float icon opens the shop; the server's goods show in two columns a page at a time; buy reports
     *  and, the shop app missing, opens the web page at once (the server's jump type 1 skips the dialog). */
    @Test public void floatIconOpensShopThatPagesAndBuys() throws Exception {
        // The assertions below rely on this server's goods and on the reports it records; keeping
        // it in the field lets stop() shut it down.
        server = TestApp.backend();
        CopyActivity host = Robolectric.setupActivity(CopyActivity.class);
        FloatWindow.showFloat(host, 2, 0);
        View icon = host.findViewById(R.id.ivFloat);
        // A down and an up at the same point, with no movement between them, are dispatched as a
        // tap on the icon.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(100);
        // The shop is built from the intent the tap started, so it receives whatever extras the
        // float icon passed.
        CpsActivity shop = Robolectric.buildActivity(CpsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = shop.findViewById(R.id.shoplist_recyclerView);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        idle(1000);
        // The first load gives 11 adapter items; scrolling to the last of them, position 10,
        // triggers loading more, and the count reaching 12 shows one item was appended.
        TestApp.await(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        TestApp.await(() -> list.getAdapter().getItemCount() == 12);

        // Scrolling back to the top binds the holder for position 0, so
        // findViewHolderForAdapterPosition does not return null.
        list.scrollToPosition(0);
        idle(100);
        // With activity checking on, starting an intent that no registered activity handles
        // throws, so the browser registered next is what lets the web page open.
        shadowOf(app).checkActivities(true);
        installApp("browser", Intent.ACTION_VIEW, "https");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_isFree).performClick();
        assertEquals("https://shop.example/goods/101", shadowOf(shop).getNextStartedActivity().getDataString());
        // The reports reach the server on its own thread, so the test waits for both; once sorted,
        // they read as configure id 1 with jump statuses 2 and 5.
        TestApp.await(() -> server.cpsReports.size() == 2);
        assertEquals(List.of("1:2", "1:5"), server.cpsReports.stream()
                .map(r -> r.get("advertisingGoodsConfigureId") + ":" + r.get("jumpStatus")).sorted().collect(Collectors.toList()));
    }

    /** J31 faults: a reply without a body (204) ends the refresh with a hint, not a crash; an empty list shows the empty view. */
    @Test public void replyWithoutBodyShowsHintAndEmptyListShowsEmptyView() throws Exception {
        // onAppPort gives the factory the port the app sends its requests to, so those requests
        // reach this server.
        http = TestApp.onAppPort(port -> HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        AtomicInteger calls = new AtomicInteger();
        http.createContext("/", ex -> {
            byte[] empty = "{\"code\":200,\"msg\":\"ok\",\"rows\":[],\"total\":0}".getBytes();
            // Only the first call gets a 204 with no body, the case under test; every later call
            // gets an empty list of goods.
            boolean first = calls.getAndIncrement() == 0;
            // A length of -1 tells the JDK server there is no body at all; otherwise the exact
            // byte count is sent.
            ex.sendResponseHeaders(first ? 204 : 200, first ? -1 : empty.length);
            if (!first) ex.getResponseBody().write(empty);
            ex.close();
        });
        http.start();
        CpsActivity shop = Robolectric.buildActivity(CpsActivity.class).setup().get();
        idle(1000);
        // The first load hits the missing body and must end in the network error toast rather than
        // an exception.
        TestApp.await(() -> "提交失败,网络错误".equals(ShadowToast.getTextOfLatestToast()));
        idle(1000);

        RecyclerView list = shop.findViewById(R.id.shoplist_recyclerView);
        ((ShopListView) shop.findViewById(R.id.shop_list)).refreshLayout.autoRefresh();
        idle(1000);
        // An empty result leaves one child, the empty view with its text, in place of any goods.
        TestApp.await(() -> list.getChildCount() == 1 && "暂无商品".equals(((TextView) list.getChildAt(0)).getText().toString()));
    }

    /** J32: with no network @CheckNet shows its hint and skips BrowserActivity.start; with one it runs, and @DebugLog logs it. */
    @Test public void checkNetSkipsWithoutNetworkAndDebugLogLogs() {
        CopyActivity host = Robolectric.setupActivity(CopyActivity.class);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored later; setting null makes the app see
        // no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BrowserActivity.start(host, "https://example.com/");
        assertEquals(app.getString(R.string.common_network_hint), ShadowToast.getTextOfLatestToast());
        // The aspect shows the hint and returns without running start, so no activity is started.
        assertNull(shadowOf(host).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Nothing reaches the log until a Timber tree is planted; uprootAll right after the call
        // keeps the tree from leaking into other tests.
        Timber.plant(new Timber.DebugTree());   // as the app does in a debug build
        // Clearing the log first makes the entry and exit lines the first two AppLog entries read
        // below.
        ShadowLog.clear();
        BrowserActivity.start(host, "https://example.com/");
        Timber.uprootAll();
        assertEquals(BrowserActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        List<String> logs = ShadowLog.getLogsForTag("AppLog").stream().map(l -> l.msg).collect(Collectors.toList());
        // The entry line starts with ⇢ and lists the arguments; the exit line starts with ⇠ and
        // has a bracket after the method name.
        assertTrue(logs.toString(), logs.get(0).startsWith("⇢ " + BrowserActivity.class.getName() + ".start(context="));
        assertTrue(logs.toString(), logs.get(1).startsWith("⇠ " + BrowserActivity.class.getName() + ".start ["));
    }

    /** J32 @Permissions and J33 CameraActivity: start runs only once camera and storage are granted (and @DebugLog,
     *  around it too, keeps its long trace section within Trace's limit); the system camera takes the video into the file. */
    @Test public void cameraStartsAfterPermissionsAndCapturesThroughSystemCamera() throws Exception {
        // DCIM lies in the shared storage, as on a phone.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        CopyActivity host = Robolectric.setupActivity(CopyActivity.class);
        // A one-element array lets the lambda store the file, since a local captured by a lambda
        // must be effectively final.
        File[] captured = {null};
        CameraActivity.start(host, true, file -> captured[0] = file);
        // Runs the posted permission request so it can be inspected.
        idle(0);
        // Without the grants, start does not open the camera screen: camera is the first
        // permission asked for, and the started activity is the system permission prompt.
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivity().getAction());

        // With both permissions granted up front, the second start passes the check and starts
        // CameraActivity directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        CameraActivity.start(host, true, file -> captured[0] = file);
        Intent open = shadowOf(host).getNextStartedActivity();
        // Registered before CameraActivity is built, so the video capture intent it sends has an
        // installed handler.
        installApp("camera", MediaStore.ACTION_VIDEO_CAPTURE, null);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The target file travels in the "file" extra, and the capture intent's output URI must
        // end with that file's name.
        File file = (File) open.getSerializableExtra("file");
        assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(file.getName()));
        // The file is created here, as the camera app would after recording, before the result
        // comes back.
        assertTrue(file.createNewFile());
        // The camera's OK result goes to CameraActivity; its own result code is then passed back
        // to the host, which hands the file to the callback.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(host).receiveResult(open, shadowOf(camera).getResultCode(), null);
        assertEquals(file, captured[0]);
    }

    /** J32 fault: the user allowing the camera at the prompt threw in the grant callback's proceed (two around advices
     *  on start), so the camera never opened. */
    @Test public void cameraStartsWhenTheUserAllowsAtThePrompt() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Storage is granted up front so the prompt asks only for the camera.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        CopyActivity host = Robolectric.setupActivity(CopyActivity.class);
        CameraActivity.start(host, true, file -> { });
        idle(0);
        Intent ask = shadowOf(host).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result has the shape of the system prompt's reply: a names array and a matching
        // results array, with the camera granted.
        shadowOf(host).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        idle(0);
        Intent open = shadowOf(host).getNextStartedActivity();
        // A null intent becomes a null name, so the assertion fails with a message rather than a
        // NullPointerException.
        assertEquals(CameraActivity.class.getName(), open == null ? null : open.getComponent().getClassName());
    }

    /** J33: LoginActivity2's WeChat and QQ buttons sign in through the sign-in stand-in; CopyActivity hosts CopyFragment. */
    @Test public void loginActivity2SignsInAndCopyActivityHostsCopyFragment() {
        // The static auth info is reset so values left by an earlier test cannot satisfy the
        // assertions.
        SocialLogin.wechatAuthInfo = SocialLogin.qqAuthInfo = null;
        LoginActivity2 login = Robolectric.setupActivity(LoginActivity2.class);
        login.findViewById(R.id.loginWEIX).performClick();
        login.findViewById(R.id.loginQQ).performClick();
        // Runs the sign-in callbacks posted on the main looper before their results are read.
        idle(0);
        assertEquals("WEIXIN", SocialLogin.wechatAuthInfo.get("platform"));
        assertEquals("QQ", SocialLogin.qqAuthInfo.get("platform"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功了"));

        CopyActivity copy = Robolectric.setupActivity(CopyActivity.class);
        CopyFragment fragment = CopyFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its activity and view can be read on
        // the next lines.
        copy.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(copy, fragment.getAttachActivity());
        assertEquals("模板片段", ((TextView) fragment.getView()).getText().toString());
    }
}
