/*
 * Checks the click throttle woven around InputDialog.onClick: the first confirm runs, an immediate
 * second call is dropped, and a call made after the window has passed runs again.
 */
package com.ralvifen.tele.aop;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.xq.tele.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.dialog.InputDialogs;

/** J32: the woven @ClickTrack on InputDialog.onClick drops a repeat tap within 1 s, not one after it. */
@RunWith(RobolectricTestRunner.class)
public class SingleClickAspectTest {

    @Test
    public void repeatTapWithinWindowIsDroppedAndLaterTapRuns() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // A one-element array lets the lambda count confirms, since a lambda cannot assign a
        // captured local variable.
        int[] confirmed = {0};
        InputDialogs.InputDialog dialog = new InputDialogs.InputDialog(activity)
                .setListener((d, text) -> confirmed[0]++);
        View confirm = dialog.findViewById(R.id.tv_ui_confirm);

        dialog.onClick(confirm);
        dialog.onClick(confirm);
        assertEquals(1, confirmed[0]);

        // 1100 ms is 100 ms past the one-second window, so the third call must count and bring the
        // total to 2.
        Thread.sleep(1100);
        dialog.onClick(confirm);
        assertEquals(2, confirmed[0]);
    }
}
