/*
 * Screen for creating or editing a multi-role script: a title, a count of roles in use, and rows
 * that each hold a role, a text and a color. Roles are split between selectedRoles and
 * remainingRoles and move one at a time through the add and subtract buttons, or in bulk through a
 * file import handled in onRestart. While editing, the row views hold the current role and text;
 * they are read back on save, on delete and on back press. Saving writes a ScriptLine into the
 * shared LineFragment.lineBoxes, either replacing the edited entry or inserting at the top of the
 * current folder, and then stores all boxes as JSON.
 */
package com.ralvifen.tele.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.hjq.bar.TitleBar;
import com.hjq.widget.layout.WrapRecyclerView;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.RegexEditText;
import com.ralvifen.tele.utils.AntiDuplicateClickUtil;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.ColorLibraryUtil;
import com.ralvifen.tele.utils.RoleDataUtil;
import com.ralvifen.tele.utils.SoftKeyboardDisplayPositionUtil;
import com.xq.tele.R;

import app.main.core.base.BaseActivity;
import app.model.response.UserInfoConfig;
import app.ui.adapter.CharacterLineAdapter;
import d.app.core.ui.dialog.ColorPickerDialog;
import app.ui.dialog.MessageDialog;
import app.home.fragment.LineFragment;
import speech.model.RoleLine;
import speech.model.ScriptLine;
import app.popup.ListPopup;
import app.social.SocialShare;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.MapUtils;
import app.library.base.Dialog2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CharacterLinesActivity extends BaseActivity implements app.library.base.BaseAdapter.OnChildClickListener {

    public TitleBar titleBar;
    public AppCompatTextView ordinaryLinesButton;
    public AppCompatTextView documentConversionButton;
    public AppCompatTextView speechRecognitionButton;
    public LinearLayout addButton;
    public AppCompatTextView roleAmountText;
    public LinearLayout subsideButton;
    public ClearEditText labelNameEdit;
    public WrapRecyclerView linesRecyclerView;

    public ScheduledExecutorService repeatExecutor;
    public CharacterLineAdapter adapter;
    /**
     * One color string per row, kept index-aligned with the rows: adding or deleting a row adds or
     * removes its color at the same index.
     */
    public List<String> lineColors;
    public List<RoleLine> lines;
    /**
     * selectedRoles and remainingRoles are taken from one role list; the buttons and the import
     * move roles between them rather than creating new ones.
     */
    public List<String> selectedRoles;
    public List<String> remainingRoles;
    //标识是编辑还是新建
    public boolean isEditMode = false;
    /**
     * Position of the edited ScriptLine in LineFragment.lineBoxes, or -1 when the intent lacked
     * it; saving replaces the entry only when both indices are non-negative.
     */
    public int editFolderIndex;
    public int editLinesBoxIndex;
    /**
     * Row count as of the last pause, setup or row change; onRestart compares it with the count
     * after an import to choose the toast.
     */
    public int lineCount;
    /**
     * 保存做修改前的初始状态数据
     */
    public String originalLabelName;
    /**
     * Snapshot filled only in edit mode, which is also the only mode that calls hasUnsavedChanges.
     */
    public List<RoleLine> originalLines = new ArrayList<>();
    public List<String> originalRoles = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == R.id.tv_character_subside) {
                // At least one role always stays selected.
                if (selectedRoles.size() > 1) {
                    remainingRoles.add(0, selectedRoles.remove(selectedRoles.size() - 1));
                    roleAmountText.setText("" + selectedRoles.size());
                } else {
                    toast(R.string.minimum_number_of_characters);
                }
            } else if (msg.what == R.id.tv_character_add) {
                // The upper limit is 26 selected roles.
                if (selectedRoles.size() < 26) {
                    selectedRoles.add(remainingRoles.remove(0));
                    roleAmountText.setText("" + selectedRoles.size());
                } else {
                    toast(R.string.maximum_number_of_characters);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_character_lines;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.tb_character_lines_title);
        ordinaryLinesButton = findViewById(R.id.tv_ordinary_lines);
        documentConversionButton = findViewById(R.id.tv_character_document_conversion);
        speechRecognitionButton = findViewById(R.id.tv_character_intelligent_speech_recognition);
        addButton = findViewById(R.id.tv_character_add);
        roleAmountText = findViewById(R.id.tv_role_amount);
        subsideButton = findViewById(R.id.tv_character_subside);
        labelNameEdit = findViewById(R.id.cet_character_label_name);
        linesRecyclerView = findViewById(R.id.rv_character_lines_list);
        setOnClickListener(ordinaryLinesButton, documentConversionButton, speechRecognitionButton,addButton,roleAmountText,subsideButton);
        SoftKeyboardDisplayPositionUtil.assistActivity(this);
        SocialShare.recordEvent(getContext(), "character_act", MapUtils.newHashMap());
    }

    @Override
    public void initData() {
        lineColors = new ArrayList<>();
        lines = new ArrayList<>();
        selectedRoles = new ArrayList<>();
        adapter = new CharacterLineAdapter(getApplicationContext());
        adapter.setOnChildClickListener(R.id.tv_character_color_selection, this);
        adapter.setOnChildClickListener(R.id.ll_character_role_selection,this);
        adapter.setOnChildClickListener(R.id.fl_delete_layout,this);
        adapter.setOnChildClickListener(R.id.ret_line_content,this);
        linesRecyclerView.setAdapter(adapter);
        adapter.setData(lines);

        // remainingRoles starts as the full role list and loses each role as it becomes selected.
        remainingRoles = RoleDataUtil.getRoleList();
        Intent intent = getIntent();
        //从台本编辑进入
        if (intent.getIntExtra("editRoleLinesCode", -1)==0){
            isEditMode = true;
            editFolderIndex = intent.getIntExtra("folderThree",-1);
            editLinesBoxIndex = intent.getIntExtra("linesBoxThree",-1);
            ScriptLine scriptLine = GsonUtils.fromJson(intent.getStringExtra("editRoleLines"),new com.google.gson.reflect.TypeToken<ScriptLine>(){}.getType());
            //添加标题
            titleBar.setTitle(R.string.edit_lines);
            labelNameEdit.setText(scriptLine.getLineTitle());
            lines = scriptLine.getCharacterLinesList();
            // Roles come from the stored box entry, not from the JSON in the intent; they are
            // copied into a new list.
            selectedRoles = new ArrayList<>(LineFragment.lineBoxes.get(intent.getIntExtra("folderThree",-1))
                    .get(intent.getIntExtra("linesBoxThree",-1)).getRoleList());
            for (int i = 0;i<selectedRoles.size();i++){
                remainingRoles.remove(selectedRoles.get(i));
            }
            roleAmountText.setText(selectedRoles.size() + "");
            // addLine appends a default row and a default color for each stored line, and the
            // color is then replaced with that line's translation value.
            for (int i = 0;i<lines.size();i++){
                addLine();
                lineColors.set(i,lines.get(i).getTranslation());
            }
            adapter.setData(lines);
            originalLabelName = scriptLine.getLineTitle();
            originalLines.addAll(scriptLine.getCharacterLinesList());
            originalRoles.addAll(selectedRoles);
            //刷新所有行颜色
            applyLineColors();
        }else {
            // A new script starts with the first remaining role and one empty row.
            selectedRoles.add(remainingRoles.remove(0));
            roleAmountText.setText(selectedRoles.size() + "");
            addLine();
        }

        // Returning true consumes every touch, so the view's own click handling does not fire and
        // onClick's add branch is not reached through this button. A press starts the repeat and a
        // release or cancel stops it; a release before the 30 ms first tick changes nothing.
        addButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRepeat(v.getId());
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cancelRepeat();
                }
                return true;
            }
        });
        subsideButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRepeat(v.getId());
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cancelRepeat();
                }
                return true;
            }
        });
        // Set to the real row count after setup, whatever addLine added along the way.
        lineCount = lines.size();
    }

    /**
     * Import runs only when roleJudgmentCode is 5. Each line of the file must start with a role
     * letter and a separator, and the text is taken from index 2 on. For example "A:Hello" gives
     * role A and text "Hello". If any line fails the check (a blank line or a bare role letter
     * too), the import stops before anything is changed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Intent intent = getIntent();
        int code = intent.getIntExtra("roleJudgmentCode", -1);
        if (code == 5) {
            String fileName = getIntent().getStringExtra("roleFileName");
            String fileContents = getIntent().getStringExtra("roleFileContent");
            String labelNameEditTexts = labelNameEdit.getText().toString().trim();
            // Splits on \n only, so a \r from Windows line endings stays at the end of each
            // imported text.
            String[] roleFileContent = fileContents.split("\n");
            Set<String> roles = new HashSet<>();
            for (int i = 0;i<roleFileContent.length;i++){
                // For example, "B:Hi" passes (length 4, and 'B' is in range), "b:Hi" fails, and
                // "B" fails on length.
                if (roleFileContent[i].length() > 1 && containsUpperCase(roleFileContent[i].substring(0,1))){
                    roles.add(roleFileContent[i].substring(0,1));
                }else {
                    toast(R.string.import_failed_role_line);
                    return;
                }
            }
            //主题只能输入一次
            if (TextUtils.isEmpty(labelNameEditTexts)) {
                labelNameEdit.setText(fileName);
            }
            for (int i = 0;i < selectedRoles.size();i++){
                roles.add(selectedRoles.remove(i));
            }
            // Each role found in the file leaves remainingRoles and joins selectedRoles once;
            // importing lines for roles A and C with A already selected adds C and no second A.
            for(String str : roles){
                //role在剩余角色中，将剩余角色中的role删除
                if (remainingRoles.contains(str)){
                    remainingRoles.remove(str);
                }
                if (!selectedRoles.contains(str)){
                    selectedRoles.add(str);
                }
            }
            roleAmountText.setText(selectedRoles.size() + "");
            for(int i = 0;i<roleFileContent.length;i++){
                // Every imported row gets the default color at index 11 of the color library, the
                // same as addLine.
                lineColors.add(ColorLibraryUtil.getCharacterLinesColorLibrary().get(11));
                adapter.addItem(new RoleLine(roleFileContent[i].substring(0,1),ColorLibraryUtil.
                        getCharacterLinesColorLibrary().get(11),roleFileContent[i].substring(2)));
            }
            applyLineColors();
            // Counts as success when the row count grew by exactly the number of file lines since
            // lineCount was last set.
            if (lineCount + roleFileContent.length == lines.size()){
                toast(R.string.common_imported_successfully);
            } else {
                toast(R.string.common_import_failed);
            }
            // Removing the code makes later restarts skip the import instead of appending the same
            // lines again.
            intent.removeExtra("roleJudgmentCode");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the row count before another activity comes to the front, so a later import is
        // measured against it.
        lineCount = lines.size();
    }

    @Override
    public void onRightClick(View view) {
        // Builds the script from the row views rather than from lines, so each position must have
        // a laid-out view for findViewByPosition to return.
        RecyclerView.LayoutManager layoutManager = linesRecyclerView.getLayoutManager();
        String toLabelName = labelNameEdit.getText().toString().trim();
        List<RoleLine> toLines = new ArrayList<>();
        StringBuffer contentBuilder = new StringBuffer();
        String tvRoleAmountText = roleAmountText.getText().toString();
        for (int i = 0;i<lines.size();i++){
            View item = layoutManager.findViewByPosition(i);
            RegexEditText et_character_line_content = item.findViewById(R.id.et_character_line_content);
            AppCompatTextView tv_character_role = item.findViewById(R.id.tv_character_role);
            //台词无
            if (TextUtils.isEmpty(et_character_line_content.getText().toString().trim()) && " " != et_character_line_content.getText().toString().trim()){
                toast(R.string.label_or_content_cannot_be_empty);
                return;
            }
            toLines.add(new RoleLine(tv_character_role.getText().toString(),lineColors.get(i),et_character_line_content.getText().toString().trim()));
            // Content text joins rows as role, full-width colon, text and newline; role A with
            // "Hello" adds "A：Hello\n".
            contentBuilder.append(tv_character_role.getText().toString().trim() + "：" + et_character_line_content.getText().toString().trim() + "\n");
        }
        // 标签或内容不能为空
        if (TextUtils.isEmpty(toLabelName) || toLines.size()==0 || TextUtils.isEmpty(tvRoleAmountText)) {
            toast(R.string.label_or_content_cannot_be_empty);
        }else {
            if (isEditMode){
                // 判断编辑数据
                if (editFolderIndex>=0 && editLinesBoxIndex>=0){
                    // Replaces the edited entry in place; the selectedRoles list itself goes into
                    // the new ScriptLine.
                    LineFragment.lineBoxes.get(editFolderIndex).set(editLinesBoxIndex,new ScriptLine(1,toLabelName,contentBuilder.toString(),
                            selectedRoles,toLines));
                }
                // The whole lineBoxes structure is serialised and stored under lineBoxData, not
                // just the changed entry.
                String toJson = GsonUtils.toJson(LineFragment.lineBoxes);
                CacheToolsUtil.getInstance().putString("lineBoxData",toJson);
            }else {
                // New scripts go to index 0 of the current folder, so they are listed first.
                LineFragment.lineBoxes.get(LineFragment.currentFolderIndex).add(0,new ScriptLine(1,toLabelName,contentBuilder.toString(),
                        selectedRoles,toLines));
                String toJson = GsonUtils.toJson(LineFragment.lineBoxes);
                CacheToolsUtil.getInstance().putString("lineBoxData",toJson);
            }
            toast(R.string.common_successfully_saved);
            // The keyboard is hidden before finish only while an input method is accepting text.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 隐藏键盘
            if (inputMethodManager.isAcceptingText()) {
                // 隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            finish();
        }
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        RecyclerView.LayoutManager layoutManager = linesRecyclerView.getLayoutManager();
        if (childView.getId() == R.id.tv_character_color_selection){//颜色选择按钮
            new ColorPickerDialog.ColorPickerDialogBuilder(getContext())
                    .setListener(new ColorPickerDialog.ColorPickerDialogBuilder.ColorSelectListener() {
                        @Override
                        public void onColorSelected(Dialog2 dialog, String colors) {
                            // Stores the choice in lineColors and paints the row directly;
                            // Color.parseColor throws IllegalArgumentException on a string it
                            // cannot parse.
                            lineColors.set(position,colors);
                            View view = layoutManager.findViewByPosition(position);
                            RegexEditText et_character_line_content = view.findViewById(R.id.et_character_line_content);
                            et_character_line_content.setTextColor(Color.parseColor(colors));
                            AppCompatTextView tv_character_color_selection = view.findViewById(R.id.tv_character_color_selection);
                            tv_character_color_selection.setBackgroundColor(Color.parseColor(colors));
                        }
                    }).show();
        }else if (childView.getId() == R.id.ll_character_role_selection){//角色编辑按钮
            View view = layoutManager.findViewByPosition(position);
            AppCompatTextView textView = view.findViewById(R.id.tv_character_role);
            new ListPopup.ListPopupBuilder(this)
                    .setItems(selectedRoles).setOnSelectListener((ListPopup.OnSelectListener<String>) (popup, position1, data) -> {
                // Only the row's text view changes here; lines picks up the new role when
                // collectLines runs, and a save reads it from the view.
                textView.setText("" + data);
            }).showAsDropDown(childView);
        }else if (childView.getId() == R.id.fl_delete_layout){//删除台词
            new MessageDialog.MessageDialogBuilder(getActivity())
                    .setMessageText(getText(R.string.common_are_you_sure_to_delete))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setButtonListener(new MessageDialog.MessageButtonListener() {
                        @Override
                        public void onConfirm(Dialog2 dialog) {
                            // Copies typed text and chosen roles from the visible rows into lines
                            // before the removal, so the remaining rows keep them when the list
                            // redraws.
                            collectLines();
                            //删除对应adapter中行
                            lineColors.remove(position);
                            adapter.removeItem(position);
                            //重新刷新所有行颜色
                            applyLineColors();
                            adapter.notifyDataSetChanged();
                            // Keeps lineCount in step so the next import's success check counts
                            // from the new size.
                            lineCount--;
                            toast(R.string.common_selected_lines_deleted);
                        }

                        @Override
                        public void onCancel(Dialog2 dialog) {
                        }
                    }).show();
        }
    }

    @Override
    public void onBackPressed() {
        //最后保存一次输入的编辑框数据
        RecyclerView.LayoutManager layoutManager = linesRecyclerView.getLayoutManager();
        List<RoleLine> toLines = new ArrayList<>();
        for (int i = 0;i<lines.size();i++){
            View item = layoutManager.findViewByPosition(i);
            RegexEditText et_character_line_content = item.findViewById(R.id.et_character_line_content);
            AppCompatTextView tv_character_role = item.findViewById(R.id.tv_character_role);
            // Rows with empty text are skipped, so a blank row alone does not count as content or
            // as a change.
            if (!TextUtils.isEmpty(et_character_line_content.getText().toString())){
                toLines.add(new RoleLine(tv_character_role.getText().toString(),lineColors.get(i),et_character_line_content.getText().toString().trim()));
            }
        }
        if (isEditMode) {
            // In edit mode the prompt appears only when the title, lines or roles differ from the
            // snapshot; otherwise back works as normal.
            if (hasUnsavedChanges(toLines)) {
                new MessageDialog.MessageDialogBuilder(getContext())
                        .setMessageText(getString(R.string.save_tips))
                        .setCancel(getString(R.string.do_not_save))
                        .setConfirm(getString(R.string.save))
                        .setButtonListener(new MessageDialog.MessageButtonListener() {
                            @Override
                            public void onCancel(Dialog2 dialog) {
                                finish();
                            }

                            @Override
                            public void onConfirm(Dialog2 dialog) {
                                // Saving through onRightClick finishes only when validation
                                // passes; with a blank title or an empty row it shows a toast and
                                // the screen stays open.
                                onRightClick(getTitleBar());
                            }
                        }).show();
            } else {
                // 如果没有变化，直接返回
                super.onBackPressed();
            }
        }else {
            // A new script prompts when it has a title or any non-empty row.
            if (!TextUtils.isEmpty(labelNameEdit.getText().toString().trim())|| toLines.size()!=0){
                new MessageDialog.MessageDialogBuilder(getContext())
                        .setMessageText(getString(R.string.save_tips))
                        .setCancel(getString(R.string.do_not_save))
                        .setConfirm(getString(R.string.save))
                        .setButtonListener(new MessageDialog.MessageButtonListener() {
                            @Override
                            public void onCancel(Dialog2 dialog) {
                                finish();
                            }

                            @Override
                            public void onConfirm(Dialog2 dialog) {
                                onRightClick(getTitleBar());
                            }
                        }).show();
            }else {
                // 如果没有变化，直接返回
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view){
        // Switching to plain lines finishes this screen, so the current work is dropped without
        // the back-press prompt.
        if (view == ordinaryLinesButton) {// 普通台词
            if (AntiDuplicateClickUtil.isNotFastClick()) {
                startActivity(new Intent(CharacterLinesActivity.this, AddLinesActivity.class));
                finish();
            }
        } else if (view == documentConversionButton) {// 导入台本
            // Importing needs a login token; without one, the login screen opens with request code
            // 100 and marker 3.
            if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())) {
                Intent intent = new Intent(CharacterLinesActivity.this, ImportDocumentsActivity.class);
                intent.putExtra("returnLineType",1);
                startActivity(intent);
            }else {
                toast(getString(R.string.please_login_account));
                Intent intent = new Intent(CharacterLinesActivity.this, LoginActivity.class);
                intent.putExtra("videoToLoginMark",3);
                startActivityForResult(intent, 100);
            }
        } else if (view == addButton) {
            if (selectedRoles.size() < 26) {
                selectedRoles.add(remainingRoles.remove(0));
                roleAmountText.setText(selectedRoles.size() + "");
            } else {
                toast(R.string.maximum_number_of_characters);
            }
        } else if(view == subsideButton){
            if (selectedRoles.size() > 1) {
                remainingRoles.add(0, selectedRoles.remove(selectedRoles.size() - 1));
                roleAmountText.setText(selectedRoles.size() + "");
            } else {
                toast(R.string.minimum_number_of_characters);
            }
        } else if(view == speechRecognitionButton){
            // This button appends an empty row with role "A" and the default color.
            addLine();
        }
    }

    /**
     * 添加台词行
     * */
    private void addLine() {
        // Appends the default color and a row with role "A" and empty text, recolors the visible
        // rows, and grows lineCount by one.
        lineColors.add(ColorLibraryUtil.getCharacterLinesColorLibrary().get(11));
        adapter.addItem(new RoleLine("A", ColorLibraryUtil.getCharacterLinesColorLibrary().get(11),""));
        //重新刷新所有行颜色
        applyLineColors();
        lineCount++;
    }

    /**
     * 收集台词
     * */
    private void collectLines() {
        // 获取列表控件管理器
        RecyclerView.LayoutManager layoutManager = linesRecyclerView.getLayoutManager();
        // Rows without a laid-out view are skipped and keep their stored values; only visible rows
        // are written back.
        for (int i = 0; i < lines.size(); i++) {
            // 根据下标获取指定的条目布局
            View item = layoutManager != null ? layoutManager.findViewByPosition(i) : null;
            AppCompatTextView roleText = null;
            RegexEditText lineContent = null;
            if (item != null) {
                roleText = item.findViewById(R.id.tv_character_role);
                lineContent = item.findViewById(R.id.et_character_line_content);
            }
            if (roleText != null) {
                lines.set(i, new RoleLine(roleText.getText().toString(), lineColors.get(i), lineContent.getText().toString().trim()));
            }
        }
    }

    /**
     * 长按对应的按钮使其重复执行
     */
    private void startRepeat(final int position) {
        // Each press gets a new single-thread executor, which cancelRepeat shuts down. Holding for
        // 300 ms sends messages at about 30, 160 and 290 ms, so the count changes three times.
        repeatExecutor = Executors.newSingleThreadScheduledExecutor();
        repeatExecutor.scheduleWithFixedDelay(new Runnable() {// 是按照一定的时间周期时间去监听的某个事件，间隔性地重复执行
            @Override
            public void run() {
                // The executor thread only posts the view id; the list changes happen in
                // messageHandler on the main thread.
                Message msg = new Message();
                msg.what = position;
                messageHandler.sendMessage(msg);
            }
        }, 30, 130, TimeUnit.MILLISECONDS); // 初始延迟为30毫秒，每隔130毫秒运行一次
    }

    private void cancelRepeat() {
        if (repeatExecutor != null) {
            // shutdownNow stops further ticks, and the field is cleared so the next press starts
            // fresh.
            repeatExecutor.shutdownNow();
            repeatExecutor = null;
        }
    }

    /**
     * 重新刷新所有行颜色
     */
    private void applyLineColors() {
        // 获取列表控件管理器
        RecyclerView.LayoutManager layoutManager = linesRecyclerView.getLayoutManager();
        // Only rows with a laid-out view are recolored.
        for (int i = 0; i < lines.size(); i++) {
            // 根据下标获取指定的条目布局
            View item = layoutManager.findViewByPosition(i);
            RegexEditText lineContent = null;
            if (item != null) {
                // 获取对应条目布局中的各个控件
                lineContent = item.findViewById(R.id.et_character_line_content);
            }
            if (lineContent !=null ){
                lineContent.setTextColor(Color.parseColor(lineColors.get(i)));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued role-count messages so none of them run after destroy.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Pass code 0 to open in edit mode; the two indices locate the entry in
     * LineFragment.lineBoxes.
     */
    public static void launchForEdit(Context context, String jsonData, int code, int folderIndex, int linesBoxIndex) {
        Intent intent = new Intent(context, CharacterLinesActivity.class);
        intent.putExtra("editRoleLines",jsonData);
        intent.putExtra("editRoleLinesCode",code);
        intent.putExtra("folderThree",folderIndex);
        intent.putExtra("linesBoxThree",linesBoxIndex);
        context.startActivity(intent);
    }

    /**
     * Pass code 5 so that onRestart or onNewIntent imports fileContent; fileName becomes the title
     * only when none has been typed.
     */
    public static void launchForImport(Context context, String fileContent, String fileName, int code) {
        Intent intent = new Intent(context, CharacterLinesActivity.class);
        intent.putExtra("roleFileName",fileName);
        intent.putExtra("roleFileContent",fileContent);
        intent.putExtra("roleJudgmentCode",code);
        context.startActivity(intent);
    }

    //判断是否包含'A'到'['之间的字符
    private boolean containsUpperCase(String string) {
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            // The range 'A'..'[' covers the 26 capitals plus '['; onRestart applies this to single
            // characters only.
            if (c >= 'A' && c <= '[') {
                return true;
            }
        }
        return false;
    }

    private boolean hasUnsavedChanges(List<RoleLine> toLines) {
        // 检查标题是否变化
        if (!originalLabelName.equals(labelNameEdit.getText().toString().trim())) {
            return true;
        }

        // 检查台词是否变化
        if (toLines.size() != originalLines.size()) {
            return true;
        }
        // This is a membership test, not a positional one: each new row must match some original
        // in role, text and translation. Two rows swapped with each other therefore report no
        // change, since each still finds a match.
        for (RoleLine newLine : toLines) {
            boolean found = false;
            for (RoleLine originalLine : originalLines) {
                if (newLine.getRole().equals(originalLine.getRole()) && newLine.getText().equals(originalLine.getText())&& newLine.getTranslation().equals(originalLine.getTranslation())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return true;
            }
        }

        // 检查角色是否变化
        if (selectedRoles.size() != originalRoles.size()) {
            return true;
        }
        // Roles are checked the same way, so the same roles in another order count as unchanged.
        for (String role : selectedRoles) {
            boolean found = false;
            for (String originalRole : originalRoles) {
                if (role.equals(originalRole)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return true;
            }
        }

        return false;
    }
}
