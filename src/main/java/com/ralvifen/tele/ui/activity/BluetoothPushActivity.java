/*
 * Shows saved script lines grouped into boxes and pushes a chosen line to a connected Bluetooth
 * device. initData reads the box names and the line groups from the cache as JSON. The position
 * selected in the horizontal box list is then used as the index into lineGroups. Every change of
 * box, search text or cleared search goes through filterLines, which rebuilds the vertical line
 * list and switches between it and the empty view. Tapping a row's push button turns that row's
 * ScriptLine into JSON, sends it, and closes the screen only when the send reports success.
 */
package com.ralvifen.tele.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hjq.widget.layout.WrapRecyclerView;
import com.ralvifen.tele.utils.BluetoothUtil;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.xq.tele.R;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.toast.ToastUtils;
import app.main.core.base.BaseActivity;
import app.ui.adapter.FileFolderAdapter;
import app.ui.adapter.PushLineAdapter;
import speech.model.ScriptLine;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothPushActivity extends BaseActivity
        implements app.library.base.BaseAdapter.OnItemClickListener, app.library.base.BaseAdapter.OnChildClickListener {

    public WrapRecyclerView folderList; // 台词箱列表
    public RecyclerView lineList; // 台词列表
    public LinearLayout emptyView; // 空列表
    public PushLineAdapter lineAdapter;
    public FileFolderAdapter folderAdapter;
    /**
     * Kept as a field so onItemClick can smooth-scroll the line list back to its top.
     */
    public LinearLayoutManager lineLayoutManager;
    public ImageView clearSearchButton; // 清空按钮
    public EditText searchInput; // 搜索输入框
    /**
     * True while the search box holds any text; filterLines uses it to choose between
     * filteredLines and the whole group.
     */
    public boolean searching; // 正在搜索文本
    /**
     * folderList is built from this list, and a position in folderList is also used as the index
     * into lineGroups, so the two lists are expected to line up by position.
     */
    public List<String> folderNames; // 台词箱名字
    public List<List<ScriptLine>> lineGroups; // 台词组
    /**
     * Reused buffer: cleared and refilled on each filter pass, and handed to lineAdapter itself
     * while searching.
     */
    public List<ScriptLine> filteredLines; // 储存过滤后的台词

    @Override
    public int getLayoutId() {
        return R.layout.activity_lines_list;
    }

    @Override
    public void initView() {
        folderList = findViewById(R.id.push_folder_list);
        lineList = findViewById(R.id.push_line_list);
        emptyView = findViewById(R.id.push_line_empty);
        clearSearchButton = findViewById(R.id.push_search_cancel);
        searchInput = findViewById(R.id.push_search);
    }

    @Override
    public void initData() {
        lineAdapter = new PushLineAdapter(this);
        folderAdapter = new FileFolderAdapter(this);
        searching = false;
        folderNames = new ArrayList<>();
        lineGroups = new ArrayList<>();
        filteredLines = new ArrayList<>();
        // When a key yields null, the empty lists created just above stay in place, so the
        // adapters still get non-null data.
        String foldersJSON = CacheToolsUtil.getInstance().getString("folderName");
        String linesJSON = CacheToolsUtil.getInstance().getString("lineBoxData");
        if (null != foldersJSON) {
            folderNames = GsonUtils.fromJson(foldersJSON, new TypeToken<List<String>>() {}.getType());
        }
        if (null != linesJSON) {
            lineGroups = GsonUtils.fromJson(linesJSON, new TypeToken<List<List<ScriptLine>>>() {}.getType());
        }
        folderAdapter.setData(folderNames);
        // Shows the first box's lines at start. When there are no groups this is skipped,
        // lineAdapter stays empty and the empty view is shown below.
        if (!lineGroups.isEmpty()) filterLines(0);
        // 初始化台词箱列表
        LinearLayoutManager folderLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        folderList.setLayoutManager(folderLayoutManager);
        lineLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lineList.setLayoutManager(lineLayoutManager);
        folderAdapter.setOnItemClickListener(this);
        // Taps on a row's push button arrive in onChildClick().
        lineAdapter.setOnChildClickListener(R.id.push_line_btn, this);

        folderList.setAdapter(folderAdapter);
        lineList.setAdapter(lineAdapter);

        // Repeats filterLines' visibility switch because filterLines is not run when lineGroups is
        // empty.
        if (lineAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            lineList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            lineList.setVisibility(View.VISIBLE);
        }

        bindListeners();
    }

    // 绑定监听
    private void bindListeners() {
        // onClick below handles this button; the text watcher shows it only while the search box
        // holds text.
        clearSearchButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                /* 过滤换行 */
                if (charSequence.toString().contains("\n")) {
                    // Setting the cleaned text fires this watcher again, so the filter reruns on
                    // the text without the newline, e.g. "ab\n" becomes "ab".
                    String modifiedText = charSequence.toString().replace("\n", "");
                    searchInput.setText(modifiedText);
                    searchInput.setSelection(modifiedText.length());
                    // 关闭输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
                if (TextUtils.isEmpty(charSequence)) {
                    searching = false;
                    clearSearchButton.setVisibility(View.GONE);
                } else {
                    searching = true;
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
                // The search applies within the selected box only; a later box switch reapplies
                // the same text through onItemClick.
                filterLines(folderAdapter.getSelectedPosition());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /* 过滤当前选中的搜索台词 */
    private void filterLines(int position) {
        // 没有对应的台词组时不处理
        if (position < 0 || position >= lineGroups.size()) return;
        // This also covers a negative selected position, which leaves the current list as it is.
        filteredLines.clear();
        // Case-sensitive substring match on the title: with the query "wor", a line titled "Hello
        // world" is kept and "Hello World" is dropped.
        if (searching) {
            for (int i = 0; i < lineGroups.get(position).size(); i++) {
                if (lineGroups.get(position).get(i).getLineTitle().contains(
                        searchInput.getText().toString()))
                    filteredLines.add(lineGroups.get(position).get(i));
            }
        }
        // With no query the whole group is shown unchanged. A query with no match leaves
        // filteredLines empty, which flips the screen to the empty view below.
        lineAdapter.setData(searching ? filteredLines : lineGroups.get(position));
        if (lineAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            lineList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            lineList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // setText(null) empties the field and so also runs the text watcher, which hides this
        // button and refilters.
        if (view.getId() == R.id.push_search_cancel) {
            searchInput.setText(null);
            searching = false;
            filterLines(folderAdapter.getSelectedPosition());
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position) {
        if (recyclerView.getId() == R.id.push_folder_list) {
            // The previous row is refreshed too so its highlight is cleared. A negative value
            // means nothing was selected before, so that refresh is skipped.
            int previousPosition = folderAdapter.getSelectedPosition();
            folderAdapter.setSelectedPosition(position);
            folderAdapter.notifyItemChanged(position);
            if (previousPosition >= 0) folderAdapter.notifyItemChanged(previousPosition);
            // Scrolls the line list to its top while its contents are replaced with the new box's
            // lines.
            RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(this);
            scroller.setTargetPosition(0);
            lineLayoutManager.startSmoothScroll(scroller);
            filterLines(position);
        }
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View view, int position) {
        if (view.getId() == R.id.push_line_btn) {
            if (BluetoothUtil.getInstance().isConnected()) {
                // position indexes the adapter's current list, so while searching it picks from
                // the filtered lines, not the full group.
                String lineJSON = GsonUtils.toJson(lineAdapter.getData().get(position));
                // Only a true result from sendData counts as delivered, and only then does the
                // screen finish; a false result keeps it open for another try.
                if (BluetoothUtil.getInstance().sendData(lineJSON)) {
                    ToastUtils.show("推送成功");
                    finish();
                } else {
                    ToastUtils.show("推送失败");
                }
            } else {
                ToastUtils.show("未连接设备");
            }
        }
    }
}
