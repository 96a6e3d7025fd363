/*
 * Exercises Home's lines page, the move screen and the plain and role line editors under
 * Robolectric, working only through views, dialogs and the cache-backed store. Tests seed JSON
 * under "folderName" and "lineBoxData", build HomeActivity, click, and then read toasts or the
 * stored JSON back through saved(). reset() runs before each test and clears the cache and
 * LineFragment's static fields, which outlive any one activity and would otherwise carry a folder
 * index, switch map or loaded lines into the next test. Most helpers act and then call idle(), so
 * posted work and layout finish before the next assertion. Screens opened by a click are taken
 * from the shadow's next started intent and built by next().
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.ralvifen.tele.ui.activity.AddLinesActivity;
import com.ralvifen.tele.ui.activity.CharacterLinesActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.LinesFileMoveActivity;
import com.ralvifen.tele.utils.AntiDuplicateClickUtil;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.ColorLibraryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrace;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.home.fragment.LineFragment;
import speech.model.RoleLine;
import speech.model.ScriptLine;

/** Issue 9: folders and lines on Home's lines page, the plain and role editors (J3, J4, J5, J8). */
@RunWith(RobolectricTestRunner.class)
public class LinesJobsTest {
    /**
     * Kept so a test can pause Home before opening an editor and resume it afterwards. The drag
     * test reads saved() right after pause(), expecting the new order to have been written by
     * then.
     */
    private ActivityController<HomeActivity> homeController;

    @Before
    public void reset() {
        // The first test seeds nothing and expects a default folder holding a tips line, so no
        // stored data may survive from an earlier test.
        CacheToolsUtil.getInstance().clear();
        // These fields are static on LineFragment, so a new HomeActivity does not reset them.
        LineFragment.currentFolderIndex = 0;
        LineFragment.allowReload = true;
        LineFragment.lineSwitchIndexMap.clear();
        LineFragment.lineBoxes = null;
    }

    /** Folder 0 holds lines t0..t(n-1), folder 1 one line. */
    private static void seed(int n) {
        // For n = 8 this gives titles t0..t7 with texts "text 0".."text 7". Mark 0 is the plain
        // kind; the role test expects mark 1 for a role script.
        List<ScriptLine> first = new ArrayList<>();
        for (int i = 0; i < n; i++) first.add(new ScriptLine(0, "t" + i, "text " + i));
        // Without this flag, Home writes its own default folder and tips line, as the first test
        // shows; with it, the seeded data is what loads.
        CacheToolsUtil.getInstance().putBoolean("firstEnter", true);
        // Index i of the name list names list i of "lineBoxData", so two names go with two lists
        // of lines.
        CacheToolsUtil.getInstance().putString("folderName", GsonUtils.toJson(Arrays.asList("F0", "F1")));
        CacheToolsUtil.getInstance().putString("lineBoxData", GsonUtils.toJson(
                Arrays.asList(first, Arrays.asList(new ScriptLine(0, "f1", "one")))));
    }

    private LineFragment home() {
        // setup() takes the activity through create, start and resume before the looper is idled.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        // The cast holds only while the pager's first page is the lines fragment.
        return (LineFragment) homeController.get().pagerAdapter.getItem(0);
    }

    /** Runs what is due on the main looper, and a frame so that lists lay out. */
    private static void idle() {
        // The main looper is paused in Robolectric, so tasks run only when its clock moves on. 20
        // ms covers one frame of about 16 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static <A extends Activity> A next(Activity from, Class<A> type) {
        // Each call takes the intent off the shadow's queue, so a second started screen needs a
        // second call. Checking the class name first makes a wrong screen fail here rather than at
        // a cast.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent itself, so its extras reach the new activity.
        A a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private static void input(String text) {
        // Assumes the name-input dialog is the one most recently shown. An empty text is what the
        // tests use to get the "name is required" toast.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.tv_input_message)).setText(text);
        d.findViewById(R.id.tv_ui_confirm).performClick();
        idle();
    }

    /**
     * Used for yes/no dialogs such as delete and the save prompt on back.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        idle();
    }

    /** Taps row pos of the first list in the latest dialog (menu, popup, colour picker). */
    private static void pick(int pos) {
        // The idle first lets the dialog finish showing and its adapter bind.
        idle();
        RecyclerView rv = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // A height spec of 0 is UNSPECIFIED mode, so the list takes all the height its rows need.
        // Every row is then laid out and findViewHolderForAdapterPosition does not return null for
        // a low row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null if the
     * tree has none.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView rv = find(((ViewGroup) v).getChildAt(i));
            if (rv != null) return rv;
        }
        return null;
    }

    private static View row(RecyclerView rv, int pos) {
        // A row that is not yet laid out has no holder, and the call after this would then throw
        // NullPointerException.
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String toast() {
        // Throws NullPointerException if no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Parses the stored JSON into folders of lines, indexed by folder first and then by line
     * within it.
     */
    private static List<List<ScriptLine>> saved() {
        return GsonUtils.fromJson(CacheToolsUtil.getInstance().getString("lineBoxData"),
                new TypeToken<List<List<ScriptLine>>>() {}.getType());
    }

    @Test
    public void j3FoldersCreateSwitchRenameDelete() {
        LineFragment f = home();
        // With nothing seeded, the store is expected to hold one folder, named by the
        // commonly-used string, whose first line is the tutorial tips.
        assertEquals("[\"" + str(R.string.home_folder_commonly_used) + "\"]", CacheToolsUtil.getInstance().getString("folderName"));
        assertEquals(str(R.string.tutorials_usetips), saved().get(0).get(0).getLineTitle());

        // With one folder, position 1 of the folder list is the add entry. The same view is
        // clicked again after folders are added.
        View add = f.folderRecyclerView.getLayoutManager().findViewByPosition(1);
        add.performClick();
        // An empty name is refused with a toast and adds no folder. The count of 3 that follows is
        // the default folder plus the two names accepted.
        input("");
        assertEquals(str(R.string.common_home_folder_name_is_required), toast());
        add.performClick();
        input("剧本");
        add.performClick();
        input("广告");
        assertEquals(3, f.folderNames.size());

        // Row 1 is now the first folder created, so selecting it sets the static index to 1.
        row(f.folderRecyclerView, 1).performClick();
        idle();
        assertEquals(1, LineFragment.currentFolderIndex);
        assertEquals(1, f.lineAdapter.getCount());

        // In the folder menu, row 1 is rename and row 2 is delete. Both act on the current folder,
        // index 1, so only the middle name changes.
        f.folderMoreButton.performClick();
        pick(1);
        input("改名");
        assertEquals(Arrays.asList(str(R.string.home_folder_commonly_used), "改名", "广告"),
                GsonUtils.fromJson(CacheToolsUtil.getInstance().getString("folderName"), List.class));

        f.folderMoreButton.performClick();
        pick(2);
        // Confirming the delete drops the current folder and leaves two lists in the store.
        confirm();
        assertEquals(2, saved().size());
        assertEquals(str(R.string.home_folder_the_selected_folder_has_been_deleted), toast());
    }

    @Test
    public void j4LinesPageLoadSearchDeleteDragMove() throws Exception {
        // Eight lines: the first page shows 6, and one load-more brings the rest. The 300 ms idle
        // gives the load-more's delayed work time to run.
        seed(8);
        LineFragment f = home();
        assertEquals(6, f.lineAdapter.getCount());
        f.onLoadMore(LineFragment.refreshLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(8, f.lineAdapter.getCount());

        // Search matches titles, so "t7" lists t7 first. "none" matches nothing, which shows the
        // empty layout. Cancel returns to the first page of 6.
        f.searchEdit.setText("t7");
        assertEquals("t7", f.lineAdapter.getItem(0).getLineTitle());
        f.searchEdit.setText("none");
        assertEquals(View.VISIBLE, f.emptyLayout.getVisibility());
        f.searchCancelView.performClick();
        assertEquals(6, f.lineAdapter.getCount());

        // Line menu row 2 is delete. Deleting row 0 removes t0, so t1 moves to the top.
        row(f.lineRecyclerView, 0).findViewById(R.id.btn_linebox_more).performClick();
        pick(2);
        confirm();
        assertEquals(str(R.string.common_selected_lines_deleted), toast());
        assertEquals("t1", f.lineAdapter.getItem(0).getLineTitle());

        // ItemTouchHelper attaches itself as an item decoration, and index 0 is taken to be it.
        // Its callback sits in the private field mCallback and is read by reflection so onMove can
        // be called without a drag gesture.
        ItemTouchHelper helper = (ItemTouchHelper) f.lineRecyclerView.getItemDecorationAt(0);
        Field cb = ItemTouchHelper.class.getDeclaredField("mCallback");
        cb.setAccessible(true);
        RecyclerView rv = f.lineRecyclerView;
        ((ItemTouchHelper.Callback) cb.get(helper)).onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        homeController.pause();
        assertEquals("t2", saved().get(0).get(0).getLineTitle());
        // After the resume and idle, row 0 is t2 again for the move below.
        homeController.resume();
        idle();

        row(f.lineRecyclerView, 0).findViewById(R.id.btn_linebox_more).performClick();
        // Line menu row 1 is move, which starts LinesFileMoveActivity.
        pick(1);
        LinesFileMoveActivity move = next(homeController.get(), LinesFileMoveActivity.class);
        // The title bar's right action asks for a new folder name, and an empty one gets the same
        // toast as on Home.
        move.onRightClick(null);
        input("");
        assertEquals(str(R.string.common_home_folder_name_is_required), toast());
        // Row 1 is F1. After the move, t2 follows F1's own line, and folder 0 holds 6 lines: 8,
        // minus t0 deleted, minus t2 moved.
        row(move.recyclerView, 1).performClick();
        move.moveButton.performClick();
        assertEquals(Arrays.asList("f1", "t2"), titles(saved().get(1)));
        assertEquals(6, saved().get(0).size());
    }

    /** Fault: rows bound by a load-more while a row's menu was open made delete take the last bound row. */
    @Test
    public void j4DeleteWhileMoreLinesLoadRemovesTheTappedRow() {
        seed(8);
        LineFragment f = home();
        // Scrolling first lays out row 5 (t5) so its menu button can be tapped.
        f.lineRecyclerView.scrollToPosition(5);
        idle();
        // The load-more is started and the menu opened before it finishes. The two-second idle
        // lets the load complete while the menu is still up.
        LineFragment.refreshLayout.autoLoadMore();
        row(f.lineRecyclerView, 5).findViewById(R.id.btn_linebox_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pick(2);
        confirm();
        // Reads the in-memory folder, not the store. Only t5, the row tapped, may be gone.
        assertEquals(Arrays.asList("t0", "t1", "t2", "t3", "t4", "t6", "t7"), titles(LineFragment.lineBoxes.get(0)));
    }

    private static List<String> titles(List<ScriptLine> lines) {
        // Titles in list order, so an assertion checks both which lines are present and their
        // order.
        List<String> t = new ArrayList<>();
        for (ScriptLine l : lines) t.add(l.getLineTitle());
        return t;
    }

    @Test
    public void moveSavedWithoutPickingAFolderStaysPut() {
        seed(2);
        home();
        // The intent is built by hand with a folder index and a line index, and the move button is
        // pressed with no folder picked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinesFileMoveActivity.class)
                .putExtra("folder", 1).putExtra("linesBox", 0);
        LinesFileMoveActivity move = Robolectric.buildActivity(LinesFileMoveActivity.class, intent).setup().get();
        move.moveButton.performClick();
        assertEquals(str(R.string.currently_in_the_selected_folder), toast());
        // With no folder picked, the test expects the "currently in the selected folder" toast and
        // folder 0 still holding both lines.
        assertEquals(2, saved().get(0).size());
    }

    @Test
    public void whileSearchingMoveAndPlayPassTheFolderIndex() {
        seed(8);
        LineFragment f = home();
        f.searchEdit.setText("t5");
        row(f.lineRecyclerView, 0).findViewById(R.id.btn_linebox_more).performClick();
        pick(1);
        // The move intent must carry 5, the line's index in the whole folder, not its filtered row
        // 0.
        assertEquals(5, shadowOf(homeController.get()).getNextStartedActivity().getIntExtra("linesBox", -1));
        ShadowTrace.doNotUseSetCrashOnIncorrectUsage(false); // as on a device not tracing: @DebugLog's section names run long
        // The play button records the same full index, 5, against folder 0 in the static switch
        // map.
        row(f.lineRecyclerView, 0).findViewById(R.id.btn_linebox_inscription).performClick();
        assertEquals(Integer.valueOf(5), LineFragment.lineSwitchIndexMap.get(0));
    }

    @Test
    public void j5PlainEditorNewWithBackPromptAndEdit() {
        seed(2);
        LineFragment f = home();
        // Home is paused as a real navigation would pause it, and the resume below is what reloads
        // its list.
        f.addLineView.performClick();
        homeController.pause();
        AddLinesActivity add = next(homeController.get(), AddLinesActivity.class);
        add.labelNameEdit.setText("新台词");
        // A title alone is refused. Both title and content are required.
        add.getRightView().performClick();
        assertEquals(str(R.string.label_or_content_cannot_be_empty), toast());
        add.lineContentEdit.setText("正文");
        // Back with unsaved text shows the save prompt, and confirming it saves and finishes the
        // editor.
        add.onBackPressed();
        assertEquals(str(R.string.save_tips), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_message)).getText().toString());
        confirm();
        assertTrue(add.isFinishing());
        homeController.resume();
        idle();
        // The new line goes first, ahead of the seeded t0 and t1.
        assertEquals(Arrays.asList("新台词", "t0", "t1"), titles(f.lineAdapter.getData()));

        // Tapping a plain line reopens the same editor, filled in. Saving changes that line in
        // place, so the folder still holds 3 lines.
        row(f.lineRecyclerView, 0).performClick();
        homeController.pause();
        AddLinesActivity edit = next(homeController.get(), AddLinesActivity.class);
        assertEquals("新台词", edit.labelNameEdit.getText().toString());
        edit.lineContentEdit.setText("改过");
        edit.getRightView().performClick();
        assertTrue(edit.isFinishing());
        assertEquals(3, saved().get(0).size());
        assertEquals("改过", saved().get(0).get(0).getLineData());
    }

    @Test
    public void j8RoleEditorNewAndEdit() {
        seed(1);
        LineFragment f = home();
        f.addLineView.performClick();
        homeController.pause();
        AddLinesActivity add = next(homeController.get(), AddLinesActivity.class);
        // Resets the static last-click time so the role-editor click is not taken as a quick
        // repeat of the add click just before it.
        AntiDuplicateClickUtil.lastClickTime = 0;
        add.characterLinesButton.performClick();
        CharacterLinesActivity c = next(add, CharacterLinesActivity.class);
        // At the minimum role count, subtracting gives a toast; adding then gives 2 roles.
        c.subsideButton.performClick();
        assertEquals(str(R.string.minimum_number_of_characters), toast());
        c.addButton.performClick();
        assertEquals("2", c.roleAmountText.getText().toString());
        // Each click adds one row to the one a new script starts with, so there are 3 rows.
        // Deleting row 2 leaves 2.
        c.speechRecognitionButton.performClick();
        c.speechRecognitionButton.performClick();
        idle();
        RecyclerView rv = c.linesRecyclerView;
        row(rv, 2).findViewById(R.id.fl_delete_layout).performClick();
        confirm();
        assertEquals(2, c.lines.size());
        row(rv, 1).findViewById(R.id.ll_character_role_selection).performClick();
        // The role popup's row 1 is role B. The colour picker's row 0 is the first library colour,
        // which is stored in the row's translation field.
        pick(1);
        row(rv, 1).findViewById(R.id.tv_character_color_selection).performClick();
        pick(0);
        ((TextView) row(rv, 0).findViewById(R.id.et_character_line_content)).setText("你好");
        ((TextView) row(rv, 1).findViewById(R.id.et_character_line_content)).setText("再见");
        // Saving with rows but no title is refused. Once titled, the script is stored first in
        // folder 0 as mark 1 with roles A and B.
        c.getRightView().performClick();
        assertEquals(str(R.string.label_or_content_cannot_be_empty), toast());
        c.labelNameEdit.setText("对话");
        c.getRightView().performClick();
        ScriptLine s = saved().get(0).get(0);
        assertEquals(1, s.getMark());
        assertEquals(Arrays.asList("A", "B"), s.getRoleList());
        assertEquals("B", s.getCharacterLinesList().get(1).getRole());
        assertEquals("再见", s.getCharacterLinesList().get(1).getText());
        assertEquals(ColorLibraryUtil.getCharacterLinesColorLibrary().get(0), s.getCharacterLinesList().get(1).getTranslation());

        homeController.resume();
        idle();
        // Tapping a role line opens the role editor rather than the plain one, filled with its
        // title, role count and rows.
        row(f.lineRecyclerView, 0).performClick();
        homeController.pause();
        CharacterLinesActivity edit = next(homeController.get(), CharacterLinesActivity.class);
        assertEquals("对话", edit.labelNameEdit.getText().toString());
        assertEquals("2", edit.roleAmountText.getText().toString());
        assertEquals(2, edit.lines.size());
    }

    /** Fault: the editor's "original" rows were the edited list itself, so a deleted row left back with no save prompt. */
    @Test
    public void j8EditedRoleScriptWithADeletedRowPromptsOnBack() {
        // One library colour is used for both rows of a role script seeded straight into the
        // store.
        String colour = ColorLibraryUtil.getCharacterLinesColorLibrary().get(11);
        CacheToolsUtil.getInstance().putBoolean("firstEnter", true);
        CacheToolsUtil.getInstance().putString("folderName", GsonUtils.toJson(Arrays.asList("F0")));
        CacheToolsUtil.getInstance().putString("lineBoxData", GsonUtils.toJson(Arrays.asList(Arrays.asList(
                new ScriptLine(1, "对话", "A：你好\nB：再见\n", Arrays.asList("A", "B"),
                        Arrays.asList(new RoleLine("A", colour, "你好"), new RoleLine("B", colour, "再见")))))));
        LineFragment f = home();
        row(f.lineRecyclerView, 0).performClick();
        homeController.pause();
        CharacterLinesActivity edit = next(homeController.get(), CharacterLinesActivity.class);
        // Deleting row 1 leaves only A's row, so back must prompt, and confirming saves one row.
        row(edit.linesRecyclerView, 1).findViewById(R.id.fl_delete_layout).performClick();
        confirm();
        edit.onBackPressed();
        assertEquals(str(R.string.save_tips), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_message)).getText().toString());
        confirm();
        assertEquals(1, saved().get(0).get(0).getCharacterLinesList().size());
    }

    /** Fault: roles added in the editor and not saved changed the stored script's roles, which the next save wrote out. */
    @Test
    public void j8RolesAddedButNotSavedLeaveTheStoredScript() {
        String colour = ColorLibraryUtil.getCharacterLinesColorLibrary().get(11);
        CacheToolsUtil.getInstance().putBoolean("firstEnter", true);
        CacheToolsUtil.getInstance().putString("folderName", GsonUtils.toJson(Arrays.asList("F0")));
        CacheToolsUtil.getInstance().putString("lineBoxData", GsonUtils.toJson(Arrays.asList(Arrays.asList(
                new ScriptLine(1, "对话", "A：你好\n", Arrays.asList("A"), Arrays.asList(new RoleLine("A", colour, "你好")))))));
        LineFragment f = home();
        row(f.lineRecyclerView, 0).performClick();
        homeController.pause();
        CharacterLinesActivity edit = next(homeController.get(), CharacterLinesActivity.class);
        // Adds a role and then leaves through the prompt's cancel, which finishes without saving.
        edit.addButton.performClick();
        edit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        assertTrue(edit.isFinishing());
        // The loaded in-memory script must still list only role A.
        assertEquals(Arrays.asList("A"), LineFragment.lineBoxes.get(0).get(0).getRoleList());
    }

    /** Fault: a long press on add ended by a cancel event, not a lift, kept adding roles. */
    @Test
    public void j8LongPressEndedByACancelStopsAddingRoles() throws Exception {
        // Built with no intent, so this is a new script with its default roles.
        CharacterLinesActivity c = Robolectric.buildActivity(CharacterLinesActivity.class).setup().get();
        // obtain takes down time, event time, action, x, y and meta state. Real sleeps give the
        // long press wall-clock time rather than looper time.
        c.addButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(300);
        c.addButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        Thread.sleep(50);
        idle();
        // The count is read just after the cancel. Half a second later it must be unchanged.
        String roles = c.roleAmountText.getText().toString();
        Thread.sleep(500);
        idle();
        assertEquals(roles, c.roleAmountText.getText().toString());
    }

    /** Fault: the video text the editor opened with came back over the user's edits when the app returned to it. */
    @Test
    public void j5VideoTextEditedKeepsTheEditAfterLeavingTheApp() {
        // Opens the plain editor on video text given by extras rather than on a stored line.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLinesActivity.class)
                .putExtra("videoCode", 5).putExtra("videoLinesTitle", "视频").putExtra("videoLinesText", "原文");
        ActivityController<AddLinesActivity> editor = Robolectric.buildActivity(AddLinesActivity.class, intent).setup();
        editor.get().lineContentEdit.setText("改过");
        // A full leave-and-return cycle, as when the user switches apps.
        editor.pause().stop().restart().start().resume();
        assertEquals("改过", editor.get().lineContentEdit.getText().toString());
    }

    @Test
    public void roleScriptLongerThanTheScreenSaves() {
        seed(1);
        home();
        CharacterLinesActivity c = Robolectric.buildActivity(CharacterLinesActivity.class).setup().get();
        // Eleven clicks added to the starting row make 12 rows, more than one screen holds.
        for (int i = 1; i < 12; i++) c.speechRecognitionButton.performClick();
        c.labelNameEdit.setText("长");
        RecyclerView rv = c.linesRecyclerView;
        // Each row is laid out by row() before its text is set, so every row's text gets a value,
        // including the ones below the first screen.
        for (int i = 0; i < 12; i++) {
            ((TextView) row(rv, i).findViewById(R.id.et_character_line_content)).setText("l" + i);
        }
        c.getRightView().performClick();
        // All 12 rows are saved, with the last one's text intact.
        assertEquals(12, saved().get(0).get(0).getCharacterLinesList().size());
        assertEquals("l11", saved().get(0).get(0).getCharacterLinesList().get(11).getText());
    }
}
