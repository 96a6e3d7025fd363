/*
 * Walks the app's first launch under Robolectric with native graphics, saving a PNG of each screen
 * on the way. It starts the backend, opens the launcher activity, accepts the policy dialog, opens
 * the activity that started next, and lets the first replies arrive. launch turns an explicit
 * intent into a set-up activity. shot renders a window, with an optional dialog over it, into a
 * file.
 */
package com.xq.tele;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.BackendServer;

/** The start (README): the host's part only. Backend stand-in up, launcher activity, agree, Home; a PNG of each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test public void start() throws Exception {
        BackendServer server = TestApp.backend();
        // finally stops the server even when a step fails, so it never outlives the test.
        try {
            Context app = RuntimeEnvironment.getApplication();
            Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // The policy dialog is the latest one shown while the launcher was set up; it is cast
            // to AlertDialog to reach its positive button.
            Dialog policy = ShadowDialog.getLatestDialog();
            shot(splash, policy, "1-launch.png");
            ((AlertDialog) policy).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Activity home = launch(shadowOf(splash).getNextStartedActivity());
            // Fifty rounds of idling 20 ms and sleeping 20 ms of real time let replies from other
            // threads be posted to the main looper and then run.
            for (int i = 0; i < 50; i++) { // a second for the backend's first replies
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            shot(home, null, "2-home.png");
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class is read from the intent's component, so the intent must be explicit;
        // getComponent returns null otherwise.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the activity's window, and the dialog's over its middle, into target/start/name. */
    private static void shot(Activity activity, Dialog dialog, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog: a 1080x1920 window and a 900x600 dialog shift it by 90 across
            // and 660 down.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File file = new File("target/start", name);
        // mkdirs creates target/start under the working directory when it is absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
