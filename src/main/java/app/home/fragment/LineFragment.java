/*
 * Shows the user's saved script lines grouped into folders: a horizontal strip of folder names
 * above a vertical list of the selected folder's lines. Folder names and line lists are held as
 * two index-aligned lists, and both are stored as JSON strings in the cache under "folderName" and
 * "lineBoxData". refreshLines builds the visible page from the selected folder or from the
 * title-search matches, at most six items at first, and onLoadMore appends further items six at a
 * time. saveLinesAt copies the visible page back into its folder. Tapping a line opens an editor,
 * the rolling board, a floating-window service or video recording. initData relies on the views
 * that initView looks up, so initView has to run first.
 */
package app.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.hjq.bar.TitleBar;
import com.hjq.widget.layout.WrapRecyclerView;
import com.hjq.widget.view.RegexEditText;
import com.ralvifen.tele.ui.activity.AddLinesActivity;
import com.ralvifen.tele.ui.activity.CharacterLinesActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.LinesFileMoveActivity;
import com.ralvifen.tele.ui.activity.RecordVideoActivity;
import com.ralvifen.tele.ui.activity.InscriptionBoardActivity;
import com.ralvifen.tele.ui.activity.TutorialsActivity;
import com.ralvifen.tele.ui.service.FloatingService;
import com.ralvifen.tele.utils.BluetoothUtil;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.UserInfoUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xq.tele.R;

import com.app.common.annotation.ClickTrack;
import app.main.core.base.BaseActivityFragment;
import app.model.response.UserInfoConfig;
import app.prompter.core.helper.DragCallback;
import app.ui.adapter.FileFolderAdapter;
import app.ui.adapter.LineBoxAdapter;
import app.ui.dialog.InputDialogs;
import app.ui.dialog.MenuDialogs;
import app.ui.dialog.MessageDialog;
import speech.model.ScriptLine;
import app.social.SocialShare;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.MapUtils;
import com.google.gson.reflect.TypeToken;
import app.library.base.Dialog2;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * @Description: 文案
 */
public final class LineFragment extends BaseActivityFragment<HomeActivity>
        implements app.library.base.BaseAdapter.OnItemClickListener, app.library.base.BaseAdapter.OnChildClickListener, OnRefreshListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {

    public static LineFragment newInstance() {
        return new LineFragment();
    }

    public ImageView searchCancelView;
    public TitleBar titleBar;
    public AppCompatImageView bannerView;
    public RegexEditText searchEdit;
    public WrapRecyclerView folderRecyclerView;
    public AppCompatButton folderMoreButton;
    public FileFolderAdapter folderAdapter;
    /**
     * Folder names shown in the strip; entry i names the line list at lineBoxes index i, so every
     * add or remove must touch both lists at the same index.
     */
    public List<String> folderNames;
    public LineBoxAdapter lineAdapter;
    public RecyclerView lineRecyclerView;
    /**
     * One list of lines per folder, index-aligned with folderNames. It is static so that
     * syncCurrentLinesToBox can reach it, and loadData replaces it with a freshly decoded list on
     * each reload.
     */
    public static List<List<ScriptLine>> lineBoxes;

    public LinearLayoutManager lineLayoutManager;
    /**
     * Folder count taken once, after the first loadData in initData; saveLinesAt compares it with
     * the current size to notice that folders were removed.
     */
    public int folderCount;
    public LinearLayout emptyLayout;
    public TextView emptyText;
    public AppCompatImageView addLineView;
    /**
     * The page of lines handed to the line adapter. refreshLines only clears and refills this list
     * and never replaces it, so the reference held by DragCallback and by the static sync method
     * stays the list on screen.
     */
    public static List<ScriptLine> currentLines;
    /**
     * Lines of the selected folder whose title contains the search text. They are the same objects
     * as in lineBoxes, which lets indexOf map a search position back to a folder position.
     */
    public List<ScriptLine> searchResults;
    /**
     * True while the search box holds text; it decides whether list positions refer to
     * searchResults or directly to the folder's line list.
     */
    public boolean searching;
    /**
     * Cleared before opening the rolling board so that the next onResume skips reloading from cache
     * once, then it is set back to true.
     */
    public static boolean allowReload = true;
    /**
     * Lets loadData open folder 0 the first time it decodes line data, and open the adapter's
     * selected folder on later reloads.
     */
    public boolean firstLoad = true;
    /**
     * Maps a folder index to the position of the line last sent to the floating window, the board
     * or capture. Each of those actions empties the map and puts back a single entry.
     */
    public static Map<Integer, Integer> lineSwitchIndexMap = new HashMap<>();

    /**
     * Index of the folder whose lines are shown; onLoadMore and syncCurrentLinesToBox read it
     * instead of asking the folder adapter.
     */
    public static int currentFolderIndex = 0;
    /**
     * Number of items in the current source, folder or search matches, that are not yet on screen.
     */
    public int pendingCount = 0;
    /**
     * Source index of the next item onLoadMore appends; it always equals the number of items
     * already shown.
     */
    public int loadOffset = 0;

    //文件夹弹窗按钮
    public List<String> moreMenuItems;

    /**
     * Static because it is assigned in initView and wired to this fragment's refresh and load-more
     * callbacks in initData.
     */
    public static SmartRefreshLayout refreshLayout;
    public TextView bluetoothStatusText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_line;
    }

    @Override
    public void initData() {
        //默认为非搜索状态
        searching = false;

        // Fresh empty lists; loadData below swaps folderNames and lineBoxes for decoded copies
        // whenever the cache holds data.
        folderNames = new ArrayList<>();
        lineBoxes = new ArrayList<>();
        currentLines = new ArrayList<>();
        searchResults = new ArrayList<>();


        // Vertical list for the lines of the selected folder.
        lineLayoutManager = new LinearLayoutManager(getContext());
        lineLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lineRecyclerView.setLayoutManager(lineLayoutManager);

        lineAdapter = new LineBoxAdapter(getAttachActivity());
        // Each of these child view ids is routed to onChildClick, which branches on the id.
        lineAdapter.setOnChildClickListener(R.id.btn_linebox_more, this);
        lineAdapter.setOnChildClickListener(R.id.btn_linebox_inscription, this);
        lineAdapter.setOnChildClickListener(R.id.btn_linebox_floating, this);
        lineAdapter.setOnChildClickListener(R.id.btn_capture_floating, this);
        lineAdapter.setOnChildClickListener(R.id.ll_linebox_item, this);
        // The same listener serves both lists; onItemClick tells them apart by the RecyclerView
        // id.
        lineAdapter.setOnItemClickListener(this);

        lineRecyclerView.setAdapter(lineAdapter);

        // Horizontal strip for folder names; its clicks also arrive in onItemClick.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        folderRecyclerView.setLayoutManager(manager);
        folderAdapter = new FileFolderAdapter(getAttachActivity());
        folderAdapter.setOnItemClickListener(this);
        folderRecyclerView.setAdapter(folderAdapter);

        titleBar.setOnTitleBarListener(this);
        searchCancelView.setOnClickListener(this);
        bannerView.setOnClickListener(this);
        folderMoreButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Auto load-more is turned off, so further pages are appended only when the user pulls up
        // and onLoadMore runs.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // A newline typed into the search box is stripped out. setText starts this
                // callback again with the cleaned text, and the soft keyboard is then toggled
                // closed.
                if (charSequence.toString().contains("\n")) {
                    String et = charSequence.toString().replace("\n", "");
                    searchEdit.setText(et);
                    searchEdit.setSelection(et.length());
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput switches the keyboard state; HIDE_IMPLICIT_ONLY limits it to
                    // hiding a keyboard that was shown implicitly.
                    if (inputManager.isActive()) {
                        //如果开启
                        inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        //关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
                    }
                }
                // Empty text leaves search mode and hides the cancel icon; any other text enters
                // search mode.
                if (TextUtils.isEmpty(charSequence)) {
                    searching = false;
                    searchCancelView.setVisibility(View.GONE);
                } else {
                    searching = true;
                    searchCancelView.setVisibility(View.VISIBLE);
                }
                // The filter is applied again on every text change, against the folder stored in
                // currentFolderIndex.
                refreshLines(currentFolderIndex);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // On the first launch one folder holding one tutorial line is created and written to the
        // cache at once, so the loadData call below reads the same data back.
        if (!CacheToolsUtil.getInstance().getBoolean("firstEnter")) {
            CacheToolsUtil.getInstance().putBoolean("firstEnter", true);
            folderNames.add((String) getText(R.string.home_folder_commonly_used));
            List<ScriptLine> scriptLines = new ArrayList<>();
            scriptLines.add(new ScriptLine(0, (String) getText(R.string.tutorials_usetips), getText(R.string.tutorials_tips_st) + "\n" + getText(R.string.tutorials_tips_nd) + "\n" + getText(R.string.tutorials_tips_rd)));
            lineBoxes.add(scriptLines);

            folderAdapter.setData(folderNames);
            lineAdapter.setData(lineBoxes.get(0));
            String folderName = GsonUtils.toJson(folderNames);
            String lineBoxData = GsonUtils.toJson(lineBoxes);
            CacheToolsUtil.getInstance().putString("folderName", folderName);
            CacheToolsUtil.getInstance().putString("lineBoxData", lineBoxData);

            //首次安装应用程序,需要获取用户状态标记
            CacheToolsUtil.getInstance().putBoolean("needGetUserStatusMark", true);
        }

        // Loads the cached lists and shows the first page; folderCount must be read after this so
        // it reflects the decoded folder list.
        loadData();
        folderCount = folderNames.size();


        moreMenuItems = new ArrayList<>();
        moreMenuItems.add((String) getText(R.string.home_folder_management));
        moreMenuItems.add((String) getText(R.string.home_folder_edit));
        moreMenuItems.add((String) getText(R.string.common_home_dialog_delete));

        //点击按钮新建文件夹
        AppCompatImageView addFolderView = folderRecyclerView.addFooterView(R.layout.home_file_add);
        addFolderView.setOnClickListener(view -> {
            new InputDialogs.InputDialog(getContext())
                    .setTitle(getText(R.string.home_folder_create_folder))
                    .setHint(getText(R.string.common_home_folder_please_enter_folder_name))
                    .setConfirm(getString(R.string.common_add))
                    .setCancel(getString(R.string.common_cancel))
                    .setListener(new FolderNameCallback(this))
                    .show();
            SocialShare.recordEvent(getContext(), "linenewfloder", MapUtils.newHashMap());
        });


        //上下拖动行的事件
        DragCallback dragCallback = new DragCallback(lineAdapter, currentLines);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(lineRecyclerView);


        //检测用户状态标记
        checkUserStatusMarks();

        UserInfoConfig userInfoConfig = UserInfoConfig.getInstance();
        userInfoConfig.getUserInfoCache();


        addLineView.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), AddLinesActivity.class));
        });

        // Sets the starting state of the Bluetooth label; after that, bluetoothReceiver keeps it
        // in step.
        if (BluetoothUtil.getInstance().isConnected()) {
            bluetoothStatusText.setVisibility(View.VISIBLE);
        } else {
            bluetoothStatusText.setVisibility(View.GONE);
        }
        // 注册蓝牙接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BLUETOOTH_CONNECTED");
        filter.addAction("ACTION_BLUETOOTH_CONNECT_FAILED");
        filter.addAction("ACTION_BLUETOOTH_DISCONNECTED");
        filter.addAction("ACTION_BLUETOOTH_RECEIVE_DATA");
        // This registration is paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(bluetoothReceiver, filter);
    }

    @Override
    public void initView() {
        searchEdit = findViewById(R.id.re_search);
        searchCancelView = findViewById(R.id.iv_search_cancel);
        folderRecyclerView = findViewById(R.id.rv_home_flie);
        lineRecyclerView = findViewById(R.id.rv_home_linebox);
        titleBar = findViewById(R.id.tb_home_title);
        bannerView = findViewById(R.id.iv_home_banner);
        folderMoreButton = findViewById(R.id.btn_home_flie_more);
        refreshLayout = findViewById(R.id.rl_Lines_refresh);
        emptyLayout = findViewById(R.id.ll_content_null);
        emptyText = findViewById(R.id.tv_content_null);
        addLineView = findViewById(R.id.iv_add_line);
        bluetoothStatusText = findViewById(R.id.line_bluetooth_status_text);
        SocialShare.recordEvent(getContext(), "line_frag", MapUtils.newHashMap());
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class setting.
        return !super.isStatusBarEnabled();
    }


    //启动浮窗
    public void startFloatingLine(int position) {
        if (ServiceUtils.isServiceRunning(FloatingService.class)) {
            toast(R.string.please_close_the_current_floating_window_first);
        } else {
            ScriptLine scriptLine = lineAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), FloatingService.class);
            if (scriptLine.getMark() == 0) {
                intent.putExtra("types_of_lines", scriptLine.getMark());
                intent.putExtra("line_data", scriptLine.getLineData());
            } else {
                String data = GsonUtils.toJson(scriptLine.getCharacterLinesList());
                intent.putExtra("types_of_lines", scriptLine.getMark());
                intent.putExtra("line_data", data);
            }
            getActivity().startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        // 取消注册接收器
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(bluetoothReceiver);
        super.onDestroy();
    }

    @ClickTrack
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_home_banner) {
            startActivity(new Intent(getContext(), TutorialsActivity.class));


        } else if (view.getId() == R.id.btn_home_flie_more) {
            //文件夹功能弹窗
            new MenuDialogs.MenuBuilder(getActivity())
                    .setItemList(moreMenuItems)
                    .setOnItemClickListener(new MenuDialogs.OnMenuItemClickListener() {
                        @Override
                        public void onItemClick(Dialog2 dialog, int position, Object tag) {
                            // The selected folder is read when the menu item is chosen and
                            // captured for the dialog callbacks that follow.
                            int folderIndex = folderAdapter.getSelectedPosition();
                            //更多功能-文件夹编辑功能点击
                            if (position == 1) {
                                new InputDialogs.InputDialog(getAttachActivity())
                                        .setTitle(getText(R.string.home_folder_edit_folder))
                                        .setHintResId(R.string.common_home_folder_please_enter_folder_name)
                                        .setConfirm(getString(R.string.common_confirm))
                                        .setCancel(getString(R.string.common_cancel))
                                        .setListener(new InputDialogs.InputListener() {
                                            @Override
                                            public void onInputConfirmed(Dialog2 dialog, String text) {
                                                // An empty name is rejected with a toast; any other
                                                // text renames the selected folder and writes both
                                                // lists to the cache.
                                                if ("".equals(text)) {
                                                    LineFragment.this.toast(R.string.common_home_folder_name_is_required);
                                                } else {
                                                    folderAdapter.setItem(folderIndex, text);
                                                    toast(getText(R.string.home_folder_modified_name_to) + text);
                                                    //修改文件夹名后需要存到缓存中
                                                    saveData();
                                                }
                                            }

                                            @Override
                                            public void onCancel(Dialog2 dialog) {
                                            }
                                        })
                                        .show();
                            }
                            //更多功能-文件夹删除功能点击
                            if (position == 2) {
                                new MessageDialog.MessageDialogBuilder(getActivity())
                                        .setMessageText(getText(R.string.common_are_you_sure_to_delete))
                                        .setConfirm(getString(R.string.common_confirm))
                                        .setCancel(getString(R.string.common_cancel))
                                        .setButtonListener(new MessageDialog.MessageButtonListener() {
                                            @Override
                                            public void onConfirm(Dialog2 dialog) {
                                                // Deleting is refused while only one folder remains.
                                                // Otherwise the same index is removed from
                                                // folderNames and lineBoxes so that the two lists
                                                // stay aligned, and folder 0 is then selected and
                                                // shown.
                                                if (folderNames.size() <= 1) {
                                                    toast(getText(R.string.home_folder_already_the_last_folder));
                                                } else if (folderIndex >= 0 && folderIndex < folderNames.size()) {
                                                    folderAdapter.setSelectedPosition(0);
                                                    folderNames.remove(folderIndex);
                                                    lineBoxes.remove(folderIndex);
                                                    folderAdapter.notifyDataSetChanged();
                                                    currentFolderIndex = 0;
                                                    refreshLines(0);
                                                    // When folderCount was 3 and one folder has just
                                                    // been deleted, folderCount exceeds the new size 2,
                                                    // so the saveLinesAt call inside saveData only
                                                    // lowers folderCount to 2 and copies no lines.
                                                    saveData();
                                                    toast(getText(R.string.home_folder_the_selected_folder_has_been_deleted));
                                                }
                                            }

                                            @Override
                                            public void onCancel(Dialog2 dialog) {
                                            }
                                        })
                                        .show();
                            }
                        }
                        @Override
                        public void onCancel(Dialog2 dialog) {
                        }
                    })

                    .show();

        } else if (view.getId() == R.id.iv_search_cancel) {
            // Clearing the text also runs the watcher, which leaves search mode; the explicit
            // reset and refresh follow anyway.
            searchEdit.setText(null);
            searching = false;
            refreshLines(currentFolderIndex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page order and folder edits are stored each time onPause runs.
        saveData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload is skipped on the first onResume, because initData has already loaded, and once after
        // the rolling board was opened.
        if (!firstLoad && allowReload) {
            loadData();
        } else {
            // The else branch puts allowReload back to true, so a false value suppresses only one
            // reload.
            allowReload = true;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onChildClick(RecyclerView view, View itemView, int position) {
        if (itemView.getId() == R.id.btn_linebox_more) {
            //行更多操作
            List<String> menuItems = new ArrayList<>();
            menuItems.add((String) getText(R.string.home_folder_line_management));
            menuItems.add((String) getText(R.string.common_home_folder_move));
            menuItems.add((String) getText(R.string.common_home_dialog_delete));
            // Remembers the tapped position so the menu callback can read it back as lineIndex.
            lineAdapter.setSelectedPosition(position);

            new MenuDialogs.MenuBuilder(getContext())
                    .setItemList(menuItems)
                    .setOnItemClickListener(new MenuDialogs.OnMenuItemClickListener() {
                        @Override
                        public void onItemClick(Dialog2 dialog, int position, Object tag) {
                            int folderIndex = folderAdapter.getSelectedPosition();
                            int lineIndex = lineAdapter.getSelectedPosition();
                            // Move opens the file-move screen with the folder index and the line's
                            // index inside the full folder, not inside the search results.
                            if (position == 1) {
                                Intent intent = new Intent(getContext(), LinesFileMoveActivity.class);
                                intent.putExtra("folder", folderIndex);
                                // In search mode the position refers to searchResults, so indexOf
                                // finds the same object in the folder. Example: a folder [a, b, c]
                                // with matches [c] gives lineIndex 0, which maps to 2.
                                intent.putExtra("linesBox", searching ? lineBoxes.get(folderIndex).indexOf(searchResults.get(lineIndex)) : lineIndex);
                                startActivity(intent);


                            }
                            //行管理，删除功能
                            if (position == 2) {
                                new MessageDialog.MessageDialogBuilder(getContext())
                                        .setMessageText(getText(R.string.common_are_you_sure_to_delete))
                                        .setConfirm(getString(R.string.common_confirm))
                                        .setCancel(getString(R.string.common_cancel))
                                        .setButtonListener(new MessageDialog.MessageButtonListener() {
                                            @Override
                                            public void onConfirm(Dialog2 dialog) {
                                                // In search mode the line is removed from the folder
                                                // by object and from the matches by position.
                                                // Otherwise the same position is removed from both
                                                // the folder and the visible page, and saveLinesAt
                                                // writes the remaining page back in order.
                                                if (searching) {
                                                    ScriptLine selectedLine = searchResults.get(lineIndex);
                                                    lineBoxes.get(folderIndex).remove(selectedLine);
                                                    searchResults.remove(lineIndex);
                                                } else {
                                                    lineBoxes.get(folderIndex).remove(lineIndex);
                                                    currentLines.remove(lineIndex);
                                                    saveLinesAt(folderIndex);
                                                }
                                                // The list is rebuilt from the updated folder; the
                                                // cache is written later, when saveData runs.
                                                refreshLines(folderIndex);
                                                lineAdapter.notifyDataSetChanged();

                                                LineFragment.this.toast(R.string.common_selected_lines_deleted);
                                            }

                                            @Override
                                            public void onCancel(Dialog2 dialog) {
                                            }
                                        })
                                        .show();

                            }
                        }

                        @Override
                        public void onCancel(Dialog2 dialog) {
                        }
                    })
                    .show();
            SocialShare.recordEvent(getContext(), "lineboxmore", MapUtils.newHashMap());
        } else if (itemView.getId() == R.id.btn_linebox_floating) {
            // 浮窗
            saveLinesAt(folderAdapter.getSelectedPosition());
            String lineBoxData = GsonUtils.toJson(lineBoxes);
            CacheToolsUtil.getInstance().putString("lineBoxData", lineBoxData);
            currentFolderIndex = folderAdapter.getSelectedPosition();

            // Empties the map so it keeps just the new folder and position pair. Here the adapter
            // position is stored even when a search is active.
            for (Map.Entry<Integer, Integer> entry : lineSwitchIndexMap.entrySet()) {
                lineSwitchIndexMap.remove(entry.getKey());

            }
            lineSwitchIndexMap.put(currentFolderIndex, position);

            SocialShare.recordEvent(getContext(), "floatboard", MapUtils.newHashMap());
            // Without overlay permission only a dialog that opens the permission settings is
            // shown, and the floating window is not started, so the user has to tap again after
            // granting it.
            if (!XXPermissions.isGranted(getContext(), "android.permission.SYSTEM_ALERT_WINDOW")) {
                new MessageDialog.MessageDialogBuilder(getActivity())
                        .setTitle(R.string.common_permission_alert)
                        .setMessageText("使用悬浮窗模式,需要授权浮窗权限才能实现应用外浮窗提词.")
                        .setConfirm(R.string.common_permission_goto)
                        .setCancel("暂不")
                        .setCancelable(true)
                        .setButtonListener(dialog -> XXPermissions.startPermissionActivity(getActivity(), "android.permission.SYSTEM_ALERT_WINDOW"))
                        .show();
            } else {
                startFloatingLine(position);
            }
        } else if (itemView.getId() == R.id.btn_linebox_inscription) {


            // 行上列表背台词
            ScriptLine scriptLine = lineAdapter.getItem(position);
            currentFolderIndex = folderAdapter.getSelectedPosition();
            for (Map.Entry<Integer, Integer> entry : lineSwitchIndexMap.entrySet()) {
                lineSwitchIndexMap.remove(entry.getKey());

            }
            lineSwitchIndexMap.put(currentFolderIndex, searching ? lineBoxes.get(currentFolderIndex).indexOf(scriptLine) : position);
            Log.d("关联下一条/台词切换", "mLineSwitchIndexMap = " + lineSwitchIndexMap.toString());
            // The rolling board is opened without saving first, and the next onResume does not reload.
            allowReload = false;
            // Mark 0 sends the plain line text; other marks send the character line list as JSON.
            if (scriptLine.getMark() == 0) {
                InscriptionBoardActivity.start(getContext(), String.valueOf(scriptLine.getMark()), null, scriptLine.getLineData());
            } else {
                String data = GsonUtils.toJson(scriptLine.getCharacterLinesList());
                InscriptionBoardActivity.start(getContext(), String.valueOf(scriptLine.getMark()), null, data);
            }
        } else if (itemView.getId() == R.id.btn_capture_floating) {
            // The page is saved and the map reset as for the floating button, then overlay,
            // microphone and camera permissions are requested together.
            saveLinesAt(folderAdapter.getSelectedPosition());
            String lineBoxData = GsonUtils.toJson(lineBoxes);
            CacheToolsUtil.getInstance().putString("lineBoxData", lineBoxData);
            currentFolderIndex = folderAdapter.getSelectedPosition();

            for (Map.Entry<Integer, Integer> entry : lineSwitchIndexMap.entrySet()) {
                lineSwitchIndexMap.remove(entry.getKey());

            }
            lineSwitchIndexMap.put(currentFolderIndex, position);
            //悬浮提词

            XXPermissions.with(this)
                    .permission("android.permission.SYSTEM_ALERT_WINDOW")
                    .permission("android.permission.RECORD_AUDIO")
                    .permission("android.permission.CAMERA")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The recording screen and the floating service start only when all
                            // three permissions were granted and no floating service is already
                            // running; a partial grant starts nothing.
                            if (ServiceUtils.isServiceRunning(FloatingService.class)) {
                                LineFragment.this.toast(R.string.please_close_the_current_floating_window_first);
                            } else if (all) {
                                Intent intent = new Intent(getContext(), RecordVideoActivity.class);
                                startActivity(intent);

                                ScriptLine scriptLine = lineAdapter.getItem(position);
                                Intent serviceIntent = new Intent(getActivity(), FloatingService.class);
                                if (scriptLine.getMark() == 0) {
                                    serviceIntent.putExtra("types_of_lines", scriptLine.getMark());
                                    serviceIntent.putExtra("line_data", scriptLine.getLineData());
                                } else {
                                    String data = GsonUtils.toJson(scriptLine.getCharacterLinesList());
                                    serviceIntent.putExtra("types_of_lines", scriptLine.getMark());
                                    serviceIntent.putExtra("line_data", data);
                                }
                                getActivity().startService(serviceIntent);
                            }

                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A permanent denial opens the system settings for the denied
                            // permissions; any other denial only shows a toast.
                            if (never) {
                                LineFragment.this.toast("被永久拒绝授权，请手动授予悬浮窗权限");
                                XXPermissions.startPermissionActivity(Objects.requireNonNull(getActivity()), permissions);
                            } else {
                                LineFragment.this.toast("获取悬浮窗权限失败");
                            }
                        }
                    });
        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        postDelayed(() -> {
            lineAdapter.notifyDataSetChanged();
            toast(R.string.common_refresh_successfully);
            refreshLayout.finishRefresh();
        }, 300L);
    }

    @Override
    public void onItemClick(RecyclerView view, View itemView, int position) {
        if (view.getId() == R.id.rv_home_flie) {
            // The previous selection is read before the new one is set, so both rows can be
            // redrawn and the old folder's page saved.
            int lastIndex = folderAdapter.getSelectedPosition();
            folderAdapter.setSelectedPosition(position);
            folderAdapter.notifyItemChanged(position);
            if (lastIndex >= 0) {
                folderAdapter.notifyItemChanged(lastIndex);
            }
            // In search mode the page holds search matches, so copying it by position into the old
            // folder would overwrite unrelated lines; saving is skipped.
            if (!searching) {
                saveLinesAt(lastIndex);
            }
            // 滚动到指定位置，并居于顶端
            SnapScroller smoothScroller = new SnapScroller(getAttachActivity());
            smoothScroller.setTargetPosition(0);
            lineLayoutManager.startSmoothScroll(smoothScroller);
            currentFolderIndex = position;
            refreshLines(position);
            currentFolderIndex = position;
        } else if (view.getId() == R.id.rv_home_linebox) {
            int folderIndex = folderAdapter.getSelectedPosition();
            int lineIndex = position;
            // A search position is translated into the line's index within the folder, which is
            // what the editor receives.
            if (searching) {
                lineIndex = lineBoxes.get(folderIndex).indexOf(searchResults.get(position));
            }
            String currentLineItem = GsonUtils.toJson(currentLines.get(position));
            // Mark 0 lines open the plain line editor; any other mark opens the character line
            // editor. Both get the line as JSON along with its folder and line indexes.
            if (currentLines.get(position).getMark() == 0) {
                AddLinesActivity.startEditLines(getContext(), currentLineItem, 0, folderIndex, lineIndex);
            } else {
                CharacterLinesActivity.launchForEdit(getContext(), currentLineItem, 0, folderIndex, lineIndex);
            }
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingCount == 0) {
                    toast(R.string.no_more_data);
                } else {
                    if (pendingCount >= 6) { //剩余数量大于 6 时拉取 6 条目进行展示
                        for (int i = loadOffset; i < loadOffset + 6; i++) {
                            // The source is chosen per item from searching, so it has to match the
                            // source refreshLines last paged.
                            if (searching) lineAdapter.addItem(searchResults.get(i));
                            else
                                lineAdapter.addItem(lineBoxes.get(currentFolderIndex).get(i));
                        }
                        pendingCount -= 6;
                        loadOffset += 6;
                    } else { // 剩余数量小于 6 直接输出
                        for (int i = loadOffset; i < loadOffset + pendingCount; i++) {
                            if (searching) lineAdapter.addItem(searchResults.get(i));
                            else
                                lineAdapter.addItem(lineBoxes.get(currentFolderIndex).get(i));
                        }
                        loadOffset += pendingCount;
                        // Brings pendingCount to zero once the remainder has been shown.
                        pendingCount -= pendingCount;
                    }
                    toast(R.string.loading_completed);
                }
                // Ends the load-more animation in every branch, including when nothing was left.
                refreshLayout.finishLoadMore();
            }
        }, 300);
    }

    /**
     * A missing cached string leaves the matching list as it is, so the lists built in initData
     * remain.
     */
    private void loadData() {
        // The decoded line objects are new instances, and refreshLines refills currentLines from
        // them, so the page shows the reloaded data.
        String folderList = CacheToolsUtil.getInstance().getString("folderName");
        String lineList = CacheToolsUtil.getInstance().getString("lineBoxData");
        if (folderList != null) {
            folderNames = GsonUtils.fromJson(folderList, new TypeToken<List<String>>() {
            }.getType());
            folderAdapter.setData(folderNames);
        }
        if (lineList != null) {
            lineBoxes = GsonUtils.fromJson(lineList, new TypeToken<List<List<ScriptLine>>>() {
            }.getType());
            // The first decode opens folder 0; later reloads keep the folder the strip has
            // selected.
            if (firstLoad) {
                firstLoad = false;
                refreshLines(0);
                currentFolderIndex = 0;
            } else {
                int currentFolder = folderAdapter.getSelectedPosition();
                refreshLines(currentFolder);
                currentFolderIndex = currentFolder;
            }
        }
    }

    /**
     * Copies the visible page back into its folder unless a search is active, then writes the
     * folder names and all line lists to the cache as JSON.
     */
    void saveData() {
        String currentFolderName = GsonUtils.toJson(folderNames);
        int lastFolderIndex = folderAdapter.getSelectedPosition();
        if (!searching) {
            saveLinesAt(lastFolderIndex);
        }
        String dragLineBox = GsonUtils.toJson(lineBoxes);
        CacheToolsUtil.getInstance().putString("folderName", currentFolderName);
        CacheToolsUtil.getInstance().putString("lineBoxData", dragLineBox);
        // Setting this also prevents the first-launch seeding in initData from running again.
        CacheToolsUtil.getInstance().putBoolean("firstEnter", true);
    }

    //添加带使用说明的行列表
    void addTutorialLines() {
        List<ScriptLine> scriptLines = new ArrayList<>();
        scriptLines.add(new ScriptLine(0, (String) getText(R.string.tutorials_usetips), getText(R.string.tutorials_tips_st) + "\n" + getText(R.string.tutorials_tips_nd) + "\n" + getText(R.string.tutorials_tips_rd)));
        lineBoxes.add(scriptLines);
    }

    /**
     * Copies the visible page into the folder at currentFolderIndex by position. This needs that
     * folder to hold at least as many lines as the page, which holds after refreshLines because
     * the page is a prefix of the folder.
     */
    public static void syncCurrentLinesToBox() {
        //同步当前条目状态

        for (int i = 0; i < currentLines.size(); i++) {
            lineBoxes.get(currentFolderIndex).set(i, currentLines.get(i));
        }
    }

    /**
     * Resets paging and rebuilds the visible page from the folder, or from its title matches in
     * search mode, then switches between the list and the empty view.
     */
    private void refreshLines(int folderIndex) {
        pendingCount = 0;
        loadOffset = 0;
        currentLines.clear();

        if (searching) {
            searchResults.clear();
            for (int i = 0; i < lineBoxes.get(folderIndex).size(); i++) {
                String lineTitle = lineBoxes.get(folderIndex).get(i).getLineTitle();
                // A line matches when its title contains the search text as an exact,
                // case-sensitive substring.
                if (lineTitle.contains(searchEdit.getText().toString())) {
                    searchResults.add(lineBoxes.get(folderIndex).get(i));
                }
            }

            // When there are more than six matches, only the first six are shown and the rest are
            // left to onLoadMore. Example: 8 matches show 6, with 2 pending and offset 6.
            if (searchResults.size() > 6) {
                pendingCount = searchResults.size() - 6;
                loadOffset = 6;
                for (int i = 0; i < 6; i++) {
                    currentLines.add(searchResults.get(i));
                }
            } else {
                currentLines.addAll(searchResults);
            }
        } else {
            // The same six-item paging applies to the unfiltered folder.
            if (lineBoxes.get(folderIndex).size() > 6) {
                pendingCount = lineBoxes.get(folderIndex).size() - 6;
                loadOffset = 6;
                for (int i = 0; i < 6; i++) {
                    currentLines.add(lineBoxes.get(folderIndex).get(i));
                }
            } else {
                currentLines.addAll(lineBoxes.get(folderIndex));
            }
        }

        lineAdapter.setData(currentLines);
        // Empty state: the list is hidden and the message differs between search mode and an empty
        // folder.
        if (lineAdapter.getCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            lineRecyclerView.setVisibility(View.GONE);
            emptyText.setText(searching ? "没有找到相关内容" : "当前文件夹为空");
        } else {
            emptyLayout.setVisibility(View.GONE);
            lineRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the visible page back into a folder by position, overwriting its first
     * currentLines.size() lines so that drag reordering is kept. If the folder count has dropped
     * since the last check, it only records the new count and copies nothing.
     */
    private void saveLinesAt(int folderIndex) {
        if (folderCount > folderNames.size()) {
            folderCount = folderNames.size();
            return;
        }
        for (int i = 0; i < currentLines.size(); i++) {
            lineBoxes.get(folderIndex).set(i, currentLines.get(i));
        }
    }

    /**
     * 检测缓存的用户状态标记
     */
    private void checkUserStatusMarks() {

        // The first-launch mark is cleared only after a token check passes; if the check fails,
        // the method returns and the mark stays set for the next call.
        if (CacheToolsUtil.getInstance().getBoolean("needGetUserStatusMark", false)) {
            if (UserInfoUtils.checkToken(getActivity())) {
                CacheToolsUtil.getInstance().putBoolean("needGetUserStatusMark", false);
            } else {
                return;
            }
        }

        if (CacheToolsUtil.getInstance().getBoolean("lineNeedGetUserStatusMark", false)) {
            if (UserInfoUtils.checkToken(getActivity())) {

            } else {
                return;
            }
        }

    }

    // 平滑滚动时目标项对齐到顶部
    public class SnapScroller extends LinearSmoothScroller {

        public SnapScroller(Context context) {
            super(context);
        }

        @Override
        public int getHorizontalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }


    /**
     * Shows the Bluetooth label on a successful connection and hides it on failure or disconnect.
     * The receive-data action leaves the label as it is.
     */
    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_BLUETOOTH_CONNECTED":
                    bluetoothStatusText.setVisibility(View.VISIBLE);

                    break;
                case "ACTION_BLUETOOTH_CONNECT_FAILED":
                case "ACTION_BLUETOOTH_DISCONNECTED":
                    bluetoothStatusText.setVisibility(View.GONE);

                    break;
                case "ACTION_BLUETOOTH_RECEIVE_DATA":
                    break;


            }
        }


    };

}
