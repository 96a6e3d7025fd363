/*
 * Opens every activity the manifest declares under Robolectric, each with the same set of extras,
 * and collects every failure instead of stopping at the first, so one run reports all screens that
 * fail to open.
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Issue 6: every activity of the manifest opens with its layout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /**
     * setup() drives create, start, resume and visible, so an exception from layout inflation or
     * from any of those lifecycle steps surfaces here.
     */
    private static Activity open(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test public void everyActivityOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<String> failed = new ArrayList<>();
        // The GET_ACTIVITIES flag is what fills the activities array; without it that array is
        // null.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Intent intent = new Intent().setClassName(app, info.name);
            // The extras that the prompter board and the article page are always started with.
            intent.putExtra("types_of_lines", "0").putExtra("line_data", "台词").putExtra("articleDetails", "正文");
            // Throwable rather than Exception is caught, so errors, a missing class and a class
            // that is not an Activity are all recorded too.
            try {
                open(Class.forName(info.name).asSubclass(Activity.class), intent);
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(info.name + ": " + e);
            }
        }
        // The joined failures form the assertion message, so a failing run names every broken
        // activity together with its exception.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
