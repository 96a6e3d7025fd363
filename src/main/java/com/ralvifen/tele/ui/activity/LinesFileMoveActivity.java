/*
 * Lets the user move one script line from one folder into another, and create new folders along
 * the way. initData reads two JSON lists from CacheToolsUtil: folder names, and line lists in the
 * same order. Each folder is shown with its line count, and the source folder is preselected. The
 * save button moves the line into the folder the adapter last selected. It then writes both lists
 * back and finishes. onPause writes the same two keys, plus the firstEnter flag, every time the
 * screen is left.
 */
package com.ralvifen.tele.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MoveFolderAdapter;
import app.ui.dialog.InputDialogs;
import com.google.gson.reflect.TypeToken;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.xq.tele.R;

import com.blankj.utilcode.util.GsonUtils;
import app.library.base.Dialog2;
import app.main.core.base.BaseActivity;
import speech.model.FolderItem;
import speech.model.ScriptLine;

import java.util.ArrayList;
import java.util.List;

public class LinesFileMoveActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public AppCompatButton moveButton;
    public MoveFolderAdapter folderAdapter;
    /**
     * One list of lines per folder, matched to folderNames by index: lineBoxes.get(i) holds the
     * lines of folderNames.get(i).
     */
    public List<List<ScriptLine>> lineBoxes;
    public List<String> folderNames;
    /**
     * Index of the line being moved inside the source folder, read from the "linesBox" extra.
     */
    public int selectedLineBox;
    /**
     * Index of the folder the line starts in, read from the "folder" extra.
     */
    public int selectedFolder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lines_file_move;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_file_move_select_list);
        moveButton = findViewById(R.id.btn_file_move_preserve);
    }

    @Override
    public void initData() {
        // Both values are JSON and are decoded only when present; the loop below needs both lists
        // to exist and to be the same length.
        String selectedFolderName = CacheToolsUtil.getInstance().getString("folderName");
        String selectedLineBoxData = CacheToolsUtil.getInstance().getString("lineBoxData");
        if (selectedFolderName!=null){
            folderNames = GsonUtils.fromJson(selectedFolderName, new TypeToken<List<String>>() {}.getType());
        }
        if (selectedLineBoxData!=null){
            lineBoxes = GsonUtils.fromJson(selectedLineBoxData, new TypeToken<List<List<ScriptLine>>>() {}.getType());
        }
        List<FolderItem> folders = new ArrayList<>();
        // Builds one adapter item per folder, with the folder name and the size of its line list;
        // for example, a folder holding 3 lines shows a count of 3.
        for (int i = 0; i < folderNames.size(); i++) {
            folders.add(new FolderItem(folderNames.get(i), lineBoxes.get(i).size()));
        }
        folderAdapter = new MoveFolderAdapter(getApplicationContext());
        folderAdapter.setData(folders);
        Intent intent = getIntent();
        selectedFolder = intent.getIntExtra("folder",0);
        selectedLineBox = intent.getIntExtra("linesBox",1);
        folderAdapter.selectPositions(new int[]{selectedFolder});
        recyclerView.setAdapter(folderAdapter);
        moveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_file_move_preserve) {
            // The adapter's last selected position is taken as the target folder index in
            // lineBoxes.
            int selectedAfterFolder = folderAdapter.getLastPosition();
            if (selectedFolder != selectedAfterFolder) {
                // Move the line into the chosen folder, then persist both lists
                ScriptLine movedScriptLine = lineBoxes.get(selectedFolder).get(selectedLineBox);
                // The line was read above before being removed, so it can be appended to the
                // target first and then dropped from the source by position.
                lineBoxes.get(selectedAfterFolder).add(movedScriptLine);
                // remove is given an int here, so it removes by position, not by object.
                lineBoxes.get(selectedFolder).remove(selectedLineBox);
                String folderName = GsonUtils.toJson(folderNames);
                String lineBoxData = GsonUtils.toJson(lineBoxes);
                CacheToolsUtil.getInstance().putString("folderName", folderName);
                CacheToolsUtil.getInstance().putString("lineBoxData", lineBoxData);
                // Sets the same flag that onPause sets, after writing the two lists.
                CacheToolsUtil.getInstance().putBoolean("firstEnter", true);
                finish();
            }else {
                toast(R.string.currently_in_the_selected_folder);
                return;
            }
        }
    }

    // A new folder starts with a single tutorial line
    private void initTutorialBox() {
        List<ScriptLine> tutorialBox = new ArrayList<>();
        // The tutorial line is built from four string resources; its body joins three tip lines
        // with newlines.
        ScriptLine defBox = new ScriptLine(0, (String) getText(R.string.tutorials_usetips), getText(R.string.tutorials_tips_st) + "\n" + getText(R.string.tutorials_tips_nd) + "\n" + getText(R.string.tutorials_tips_rd));
        tutorialBox.add(defBox);
        // Must follow folderNames.add so that the new line list lands at the same index as the new
        // name.
        lineBoxes.add(tutorialBox);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so a folder added through the dialog is persisted even when no line
        // is moved.
        String folderName = GsonUtils.toJson(folderNames);
        String lineBoxData = GsonUtils.toJson(lineBoxes);
        CacheToolsUtil.getInstance().putString("folderName", folderName);
        CacheToolsUtil.getInstance().putString("lineBoxData", lineBoxData);
        CacheToolsUtil.getInstance().putBoolean("firstEnter", true);
    }

    @Override
    public void onRightClick(View v) {
        new InputDialogs.InputDialog(this)
                .setTitle(getText(R.string.home_folder_create_folder))
                .setHint(getText(R.string.common_home_folder_please_enter_folder_name))
                .setConfirm(getString(R.string.common_add))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new InputDialogs.InputListener() {
                    @Override
                    public void onCancel(Dialog2 dialog) {
                    }

                    @Override
                    public void onInputConfirmed(Dialog2 dialog, String content) {
                        // Only the exact empty string is rejected; a name made only of spaces
                        // passes.
                        if (!"".equals(content)) {
                            folderNames.add(content);
                            initTutorialBox();
                            List<FolderItem> newFolder = new ArrayList<>();
                            // The count of 1 matches the single tutorial line that initTutorialBox
                            // has just added for this folder.
                            newFolder.add(new FolderItem(content, 1));
                            folderAdapter.addData(newFolder);
                            toast(getText(R.string.home_folder_added) + content + getText(R.string.home_folder_folder));
                        } else {
                            toast(getText(R.string.common_home_folder_name_is_required));
                        }
                    }
                }).show();
    }
}
