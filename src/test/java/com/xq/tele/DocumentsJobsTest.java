/*
 * Robolectric tests that drive the plain and role line editors, the document import screen and
 * hold-to-talk speech input against a stub backend. Each test starts with a cleared cache,
 * signed-out user info, reset static line boxes and mounted external storage holding an empty
 * WeiXin download folder. Tests then write sample GBK text, DOCX or PDF files into that folder.
 * Screens are chained by taking the intent one activity started and building the next activity
 * from it. A return to an editor restarts its controller with that intent, and the main looper is
 * idled after each click so posted work runs before the asserts.
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.baidu.speech.SpeechInput;
import com.ralvifen.tele.ui.activity.AddLinesActivity;
import com.ralvifen.tele.ui.activity.CharacterLinesActivity;
import com.ralvifen.tele.ui.activity.ImportDocumentsActivity;
import com.ralvifen.tele.ui.activity.ImportInstructionsActivity;
import com.ralvifen.tele.ui.activity.LoginActivity;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.widget.WaveView;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.home.fragment.LineFragment;
import app.model.response.UserInfoConfig;
import stubserver.BackendServer;

/** Issue 10: documents and speech into the editors (J6 speech, J7 open-with, J9 import documents). */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobsTest {
    /**
     * Stub backend made fresh for each test and stopped in tearDown; signIn calls are made against
     * it.
     */
    private BackendServer server;
    /**
     * Folder the import screen is expected to scan; setUp creates it empty, and one test deletes
     * it to cover its absence.
     */
    private File weixin;

    @Before
    public void setUp() throws Exception {
        // Static singletons outlive a test in the same JVM, so the cache, user info and static
        // line boxes are reset to keep each test independent of run order.
        CacheToolsUtil.getInstance().clear();
        UserInfoConfig.getInstance().clearUserInfo();
        LineFragment.lineBoxes = null;
        server = TestApp.backend();
        // Mounted storage plus the all-files permission let the code under test see readable
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        weixin = new File(Environment.getExternalStorageDirectory(), "Download/WeiXin");
        weixin.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Encodes the text as GBK, not UTF-8, so asserts that the editor shows the original Chinese
     * also check how the importer decodes the file.
     */
    private File gbkTxt(String name, String text) throws Exception {
        File f = new File(weixin, name);
        Files.write(f.toPath(), text.getBytes(Charset.forName("GBK")));
        return f;
    }

    /**
     * Builds a DOCX of one paragraph with one run; try-with-resources closes both the document and
     * the stream after the write.
     */
    private File docx(String name, String text) throws Exception {
        File f = new File(weixin, name);
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            doc.createParagraph().createRun().setText(text);
            doc.write(out);
        }
        return f;
    }

    /**
     * PDFBox on Android needs its resource loader set up with a context before fonts are used, so
     * every call initialises it first.
     */
    private File pdf(String name, String text) throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = new File(weixin, name);
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                s.beginText();
                // A standard Type 1 font only encodes Latin text, so PDF samples stay ASCII.
                s.setFont(PDType1Font.HELVETICA, 12);
                // PDF coordinates start at the bottom-left corner, so y 700 puts the line near the
                // top of the default page.
                s.newLineAtOffset(50, 700);
                s.showText(text);
                s.endText();
            }
            doc.save(f);
        }
        return f;
    }

    /**
     * Runs every task queued on the main looper; clicks and lifecycle steps post work that asserts
     * depend on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call consumes one recorded intent, so a second call returns the next one, or null when
     * nothing more was started.
     */
    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Clicks the listed file of this name and returns what the screen started. */
    private static Intent pick(ImportDocumentsActivity docs, String name) {
        // Rows are matched by item key against the file name, not by position, because list order
        // is not fixed here.
        RecyclerView list = docs.findViewById(R.id.rl_document_data);
        for (int i = 0; i < docs.documentAdapter.getCount(); i++) {
            if (docs.documentAdapter.getItem(i).getKey().equals(name)) {
                // findViewByPosition returns null for a row that is not laid out, so the list
                // scrolls to it and idles before the click.
                list.scrollToPosition(i);
                idle();
                list.getLayoutManager().findViewByPosition(i).performClick();
                idle();
                // Returns null when the click started nothing; the non-VIP test relies on that.
                return next(docs);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The editor in the back stack takes the new intent, as its singleTask launch mode makes Android do. */
    private static <T extends android.app.Activity> T bringBack(ActivityController<T> editor, Intent intent) {
        // restart, then newIntent, then resume mirrors a stopped activity brought to the front,
        // where onNewIntent arrives before onResume; without restart the controller would deliver
        // the intent to a stopped activity.
        editor.restart().newIntent(intent).resume();
        idle();
        return editor.get();
    }

    private static void touch(View v, int action) {
        // One event at (0, 0) with zero times is enough, since the handlers only act on the
        // action; idling lets their posted work run.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        idle();
    }

    @Test
    public void j9ImportsTxtDocxPdfIntoPlainEditor() throws Exception {
        // The last argument signs in as a VIP, which the import and speech features require.
        TestApp.signIn(server, "13800000001", true);
        gbkTxt("台词.txt", "大家好\n欢迎收看");
        docx("讲稿.docx", "Hello docx");
        pdf("slides.pdf", "Hello pdf");
        ActivityController<AddLinesActivity> editor = Robolectric.buildActivity(AddLinesActivity.class).setup();
        editor.get().documentButton.performClick();
        Intent open = next(editor.get());
        assertEquals(ImportDocumentsActivity.class.getName(), open.getComponent().getClassName());
        // Pausing and stopping the editor models it moving into the back stack, which bringBack
        // later restarts.
        editor.pause().stop();

        ImportDocumentsActivity docs = Robolectric.buildActivity(ImportDocumentsActivity.class, open).setup().get();
        idle();
        // Three files were written above, so all three must be listed.
        assertEquals(3, docs.documentAdapter.getCount());
        // DOCX and PDF picks return intents carrying the extracted text in fileContent; trim drops
        // whitespace the extractors add around it.
        assertEquals("Hello docx", pick(docs, "讲稿.docx").getStringExtra("fileContent").trim());
        assertEquals("Hello pdf", pick(docs, "slides.pdf").getStringExtra("fileContent").trim());
        Intent back = pick(docs, "台词.txt");
        assertEquals(AddLinesActivity.class.getName(), back.getComponent().getClassName());

        AddLinesActivity lines = bringBack(editor, back);
        // The label is the file name without its extension: "台词.txt" gives "台词".
        assertEquals("台词", lines.labelNameEdit.getText().toString());
        // Each imported line gets a trailing newline, so two lines give "大家好\n欢迎收看\n".
        assertEquals("大家好\n欢迎收看\n", lines.lineContentEdit.getText().toString());

        gbkTxt("新.txt", "x");
        // A file written after the first scan must show up on refresh, taking the count from 3 to
        // 4.
        docs.onRefresh(docs.refreshLayout);
        assertEquals(4, docs.documentAdapter.getCount());
        // The title bar's right view opens the import instructions.
        docs.getTitleBar().getRightView().performClick();
        Intent help = next(docs);
        assertEquals(ImportInstructionsActivity.class.getName(), help.getComponent().getClassName());
        Robolectric.buildActivity(ImportInstructionsActivity.class, help).setup();
    }

    @Test
    public void j9RoleScriptGoesIntoRoleEditor() throws Exception {
        TestApp.signIn(server, "13800000002", true);
        gbkTxt("对白.txt", "A:你好\nB:再见");
        ActivityController<CharacterLinesActivity> editor = Robolectric.buildActivity(CharacterLinesActivity.class).setup();
        editor.get().findViewById(R.id.tv_character_document_conversion).performClick();
        Intent open = next(editor.get());
        // The role editor marks the request with returnLineType 1; the default 0 makes a missing
        // extra fail the assert.
        assertEquals(1, open.getIntExtra("returnLineType", 0));
        editor.pause().stop();
        ImportDocumentsActivity docs = Robolectric.buildActivity(ImportDocumentsActivity.class, open).setup().get();
        idle();
        Intent back = pick(docs, "对白.txt");
        assertEquals(CharacterLinesActivity.class.getName(), back.getComponent().getClassName());

        CharacterLinesActivity roles = bringBack(editor, back);
        assertEquals("对白", roles.labelNameEdit.getText().toString());
        // The last role line holds only the text after "B:", so the role prefix was split off.
        assertEquals("再见", roles.lines.get(roles.lines.size() - 1).getText());
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j7OpenWithPutsDocxIntoEditorAndSaves() throws Exception {
        TestApp.signIn(server, "13800000003", true);
        // Seeds the saved line boxes with one empty group, so the save has a group to write into.
        CacheToolsUtil.getInstance().putString("lineBoxData", "[[]]");
        // ACTION_VIEW with a file URI stands in for another app's "open with", aimed straight at
        // the plain editor.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(docx("发言.docx", "各位好")))
                .setClass(RuntimeEnvironment.getApplication(), AddLinesActivity.class);
        AddLinesActivity lines = Robolectric.buildActivity(AddLinesActivity.class, view).setup().get();
        assertEquals("发言", lines.labelNameEdit.getText().toString());
        assertEquals("各位好", lines.lineContentEdit.getText().toString().trim());

        // The title bar's right view saves; the editor then finishes, and the cached line boxes
        // hold the text.
        lines.getTitleBar().getRightView().performClick();
        assertTrue(lines.isFinishing());
        assertTrue(CacheToolsUtil.getInstance().getString("lineBoxData").contains("各位好"));
    }

    /** Fault: back from login the file opened signed out came in twice (VIP), or two pay dialogs stacked (not VIP). */
    @Test
    public void j7FileOpenedSignedOutIsHandledOnceAfterLogin() throws Exception {
        // Both passes run in one test; user info is cleared at the top of each, so the file is
        // always opened signed out.
        for (boolean vip : new boolean[]{true, false}) {
            UserInfoConfig.getInstance().clearUserInfo();
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(gbkTxt("主持.txt", "主持人上台\n向观众问好")))
                    .setClass(RuntimeEnvironment.getApplication(), AddLinesActivity.class);
            ActivityController<AddLinesActivity> editor = Robolectric.buildActivity(AddLinesActivity.class, view).setup();
            assertEquals(LoginActivity.class.getName(), next(editor.get()).getComponent().getClassName());
            editor.pause().stop();
            TestApp.signIn(server, vip ? "13800000006" : "13800000007", vip);
            // Clears dialogs recorded so far, so only those shown after the return from login are
            // counted.
            ShadowDialog.reset();
            // No new intent is passed: the editor still holds its original view intent and must
            // handle it once after login.
            editor.restart().resume();
            idle();
            if (vip) {
                assertEquals("主持人上台\n向观众问好\n", editor.get().lineContentEdit.getText().toString());
            } else {
                // Exactly one showing dialog may contain the not-VIP panel; two stacked panels
                // would count 2.
                assertEquals(1, ShadowDialog.getShownDialogs().stream()
                        .filter(d -> d.isShowing() && d.findViewById(R.id.ll_not_vip_lines_turn_dialog) != null).count());
            }
        }
    }

    /** Fault: a pull to refresh after the WeiXin folder appeared listed nothing. */
    @Test
    public void j9RefreshListsTheFolderMadeAfterOpening() throws Exception {
        // delete succeeds only on an empty directory, which setUp left.
        assertTrue(weixin.delete());
        ImportDocumentsActivity docs = Robolectric.buildActivity(ImportDocumentsActivity.class).setup().get();
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_folder_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(weixin.mkdirs());
        gbkTxt("稿.txt", "x");
        // autoRefresh runs the refresh after a delay, so the looper is advanced two seconds
        // instead of just idled.
        docs.refreshLayout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, docs.documentAdapter.getCount());
    }

    /** Fault: each scan after the first listed every document again. */
    @Test
    public void j9ASecondScanListsEachDocumentOnce() throws Exception {
        gbkTxt("稿.txt", "x");
        ImportDocumentsActivity docs = Robolectric.buildActivity(ImportDocumentsActivity.class).setup().get();
        idle();
        // Runs the scan a second time directly; one file on disk must still give one row.
        docs.run();
        idle();
        assertEquals(1, docs.documentAdapter.getCount());
    }

    /** Fault: a role file with a blank line, or a line of only a role letter, crashed the role editor. */
    @Test
    public void j9RoleFileWithABlankOrBareRoleLineIsRefused() throws Exception {
        ActivityController<CharacterLinesActivity> editor = Robolectric.buildActivity(CharacterLinesActivity.class).setup();
        // One text has a blank line, the other ends in a bare "B" with no colon or line text.
        for (String text : new String[]{"A:你好\n\nB:再见", "A:你好\nB"}) {
            editor.pause().stop();
            CharacterLinesActivity roles = bringBack(editor, new Intent(RuntimeEnvironment.getApplication(), CharacterLinesActivity.class)
                    .putExtra("roleFileName", "对白").putExtra("roleFileContent", text).putExtra("roleJudgmentCode", 5));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.import_failed_role_line), ShadowToast.getTextOfLatestToast());
            // Each refused file leaves the role list at its single entry, so the second pass sees
            // nothing from the first.
            assertEquals(1, roles.lines.size());
        }
    }

    @Test
    public void j6HoldToTalkAppendsSpokenPhrases() throws Exception {
        TestApp.signIn(server, "13800000004", true);
        // Speech needs RECORD_AUDIO as well as a VIP sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // Queued recognition results are handed out in order, one per press, as the final assert
        // shows.
        SpeechInput.queue("第一句");
        SpeechInput.queue("第二句");
        AddLinesActivity lines = Robolectric.buildActivity(AddLinesActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            touch(lines.speechButton, MotionEvent.ACTION_DOWN);
            // Press down opens a dialog showing the recording wave; release closes it.
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.wv_recording_wave).isShown());
            touch(lines.speechButton, MotionEvent.ACTION_UP);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals("第一句\n第二句\n", lines.lineContentEdit.getText().toString());
        // A press that ends in a cancel, its dialog closed with back: the wave stops with its window.
        touch(lines.speechButton, MotionEvent.ACTION_DOWN);
        // Keeps the wave before the dialog is cancelled, so its handler can still be checked
        // afterwards.
        WaveView wave = ShadowDialog.getLatestDialog().findViewById(R.id.wv_recording_wave);
        touch(lines.speechButton, MotionEvent.ACTION_CANCEL);
        ShadowDialog.getLatestDialog().cancel();
        // Two seconds of looper time let any message the wave scheduled come due, so a repeating
        // one would still be pending at the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(wave.handler.hasMessages(35));
    }

    @Test
    public void guestsAreSentToLogin() throws Exception {
        // No sign-in here: the document button and a speech press each send the guest to login.
        AddLinesActivity lines = Robolectric.buildActivity(AddLinesActivity.class).setup().get();
        lines.documentButton.performClick();
        assertEquals(LoginActivity.class.getName(), next(lines).getComponent().getClassName());
        touch(lines.speechButton, MotionEvent.ACTION_DOWN);
        assertEquals(LoginActivity.class.getName(), next(lines).getComponent().getClassName());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(gbkTxt("a.txt", "x")))
                .setClass(RuntimeEnvironment.getApplication(), AddLinesActivity.class);
        AddLinesActivity opened = Robolectric.buildActivity(AddLinesActivity.class, view).setup().get();
        assertEquals(LoginActivity.class.getName(), next(opened).getComponent().getClassName());
        // A file opened while signed out is not put into the editor.
        assertEquals("", opened.lineContentEdit.getText().toString());
    }

    @Test
    public void nonVipUsersGetTheUpgradePanel() throws Exception {
        TestApp.signIn(server, "13800000005", false);
        gbkTxt("a.txt", "x");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(weixin, "a.txt")))
                .setClass(RuntimeEnvironment.getApplication(), AddLinesActivity.class);
        AddLinesActivity opened = Robolectric.buildActivity(AddLinesActivity.class, view).setup().get();
        // A non-VIP opening a file gets the upgrade panel, and the editor stays empty.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_not_vip_lines_turn_dialog).isShown());
        assertEquals("", opened.lineContentEdit.getText().toString());
        // Reset so each next check sees only the dialog its own action showed.
        ShadowDialog.reset();

        touch(opened.speechButton, MotionEvent.ACTION_DOWN);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_not_vip_lines_turn_dialog).isShown());
        ShadowDialog.reset();

        ImportDocumentsActivity docs = Robolectric.buildActivity(ImportDocumentsActivity.class).setup().get();
        idle();
        // For a non-VIP, picking a file starts nothing and shows the upgrade panel instead.
        assertNull(pick(docs, "a.txt"));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_not_vip_lines_turn_dialog).isShown());
    }
}
