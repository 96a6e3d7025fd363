/*
 * Shows a list of script lines kept as JSON in the cache under "videoTurnResultCollection", six at
 * a time. initData wires the adapter and the refresh layout, then loadCachedLines parses the cache
 * and loadFirstPage puts up to six entries in visibleLines. onLoadMore appends more entries from
 * the full list, using shownCount and remainingCount to track how far paging has reached. Item
 * buttons either open AddLinesActivity to edit a line or, after confirmation, send a status update
 * and remove the line from the list and the cache. When there are no lines, the login screen opens
 * if there is no user id; otherwise the empty view is shown.
 */
package com.ralvifen.tele.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.main.core.base.BaseActivity;
import app.login.network.http.request.UpdateDownloadStatusRequest;
import app.model.response.StatusBean;
import app.model.response.UserInfoConfig;
import app.ui.adapter.VideoLinesAdapter;
import app.ui.dialog.MessageDialog;
import speech.model.ScriptLine;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xq.tele.R;

import com.blankj.utilcode.util.GsonUtils;
import app.library.base.Dialog2;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 台词列表
 */
public class VideoTurnLinesListActivity extends BaseActivity
implements app.library.base.BaseAdapter.OnChildClickListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, OnRefreshListener {
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public VideoLinesAdapter adapter;
    public AppCompatTextView emptyView;
    /**
     * The page handed to the adapter in loadFirstPage; onChildClick reads the edited line's title
     * and text from it by adapter position.
     */
    public List<ScriptLine> visibleLines;
    /**
     * The full parsed list from the cache; paging copies from it, and after a delete it is
     * serialized back to the cache.
     */
    public List<ScriptLine> lines;
    /**
     * Count of entries in lines not yet appended; stays 0 when the first page already holds
     * everything, so load-more then reports no more data.
     */
    public int remainingCount=0;
    /**
     * Index in lines of the next entry onLoadMore will append, which equals the number already
     * shown once paging has started.
     */
    public int shownCount=0;

    /**
     * The string travels only as the "incomingVideoTurnLinesData" extra; the list itself is built
     * from the cache in loadCachedLines.
     */
    public static void launch(Context context, String str) {
        Intent intent = new Intent(context, VideoTurnLinesListActivity.class);
        intent.putExtra("incomingVideoTurnLinesData",str);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_turn_lines_list;
    }

    @Override
    public void initView() {
        recyclerView=findViewById(R.id.rv_video_turn_lines_list);
        refreshLayout=findViewById(R.id.rl_video_turn_refresh);
        emptyView=findViewById(R.id.tv_list_null);
    }

    @Override
    public void initData() {
        // Both lists must exist before loadCachedLines runs, because loadFirstPage clears and
        // refills visibleLines.
        visibleLines =new ArrayList<>();
        lines=new ArrayList<>();
        adapter=new VideoLinesAdapter(getContext());
        adapter.setOnChildClickListener(R.id.iv_video_turn_edit_lines, this);
        adapter.setOnChildClickListener(R.id.iv_video_turn_delete_lines,this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        loadCachedLines();
    }

    /**
     * A non-empty cached string is parsed and the adapter attached; an empty one ends the method
     * early after choosing between the login screen and the empty view.
     */
    private void loadCachedLines() {
        String json = CacheToolsUtil.getInstance().getString("videoTurnResultCollection");
        Type type = new com.google.gson.reflect.TypeToken<List<ScriptLine>>() {}.getType();
        if (json!=""){
            lines=GsonUtils.fromJson(json, type);
            recyclerView.setAdapter(adapter);
        }else {
            // Login is started for a result with request code 100 and marker 2 so the login screen
            // can tell where it was opened from.
            if (UserInfoConfig.getInstance().getAppUserId() == null) {
                toast(getString(R.string.log_in_first_please));
                Intent intent = new Intent(VideoTurnLinesListActivity.this, LoginActivity.class);
                intent.putExtra("videoToLoginMark", 2);
                startActivityForResult(intent, 100);
            }else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A cache that parses to zero entries gets the same login-or-empty handling as a missing
        // cache.
        if (lines.size()!=0) {
            loadFirstPage(0);
        } else {
            if (UserInfoConfig.getInstance().getAppUserId() == null) {
                toast(getString(R.string.log_in_first_please));
                Intent intent = new Intent(VideoTurnLinesListActivity.this, LoginActivity.class);
                intent.putExtra("videoToLoginMark", 2);
                startActivityForResult(intent, 100);
            }else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    //首次加载展示前6条数据
    private void loadFirstPage(int postion){
        // Counters are reset first so that a pull-to-refresh restarts paging from the top.
        // Example: with 14 lines, six are shown, remainingCount becomes 8 and shownCount 6; with 4
        // lines all are shown and both counters stay 0.
        remainingCount=0;
        shownCount=0;
        List<ScriptLine> linesitem = visibleLines;
        linesitem.clear();
        if (lines.size()>6){
            remainingCount=lines.size()-6;
            shownCount=6;
            for (int i=0;i<6;i++){
                linesitem.add(lines.get(i));
            }
        }else {
            linesitem.addAll(lines);
        }
        adapter.setData(linesitem);
    }

    /**
     * Derives visibility from the adapter's current item count, so it must run after items are
     * removed.
     */
    private void updateListVisibility() {
        boolean isEnabled = this.adapter.getData().size() != 0;
        recyclerView.setVisibility(isEnabled?View.VISIBLE:View.GONE);
        emptyView.setVisibility(isEnabled?View.GONE:View.VISIBLE);
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View view, int postion) {
        // Editing passes mode code 5 with the line's title and text; the edit screen is started
        // without waiting for a result.
        if (view.getId()==R.id.iv_video_turn_edit_lines){
            Intent intent = new Intent(VideoTurnLinesListActivity.this,AddLinesActivity.class);
            intent.putExtra("videoCode",5);
            intent.putExtra("videoLinesTitle", visibleLines.get(postion).getLineTitle());
            intent.putExtra("videoLinesText", visibleLines.get(postion).getLineData());
            startActivity(intent);
        }else if (view.getId()==R.id.iv_video_turn_delete_lines){
            new MessageDialog.MessageDialogBuilder(getActivity())
                    .setMessageText(getText(R.string.common_are_you_sure_to_delete))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setButtonListener(new MessageDialog.MessageButtonListener() {
                        @Override
                        public void onConfirm(Dialog2 dialog) {
                            // The server request marks the item's order, taken from its level
                            // value, with download status 0; the local removal below runs right
                            // after the request is sent, while the response only drives the toast
                            // and the visibility update.
                            com.hjq.http.EasyHttp.post((LifecycleOwner) getContext())
                                    .api(new UpdateDownloadStatusRequest()
                                            .setTeleVideoOrderId(adapter.getData().get(postion).getLevel())
                                            .setDownloadStatus(0))
                                    .request(new com.hjq.http.listener.HttpCallback<StatusBean>((OnHttpListener) getContext()) {
                                        @Override
                                        public void onSucceed(StatusBean response) {
                                            super.onSucceed(response);
                                            if (response.getCode()==200){
                                                Log.i("result.getCode", "onSucceed: "+response.getMessage());
                                                toast(R.string.successfully_deleted);
                                                updateListVisibility();
                                            }
                                        }
                                        @Override
                                        public void onFail(Exception e) {
                                            super.onFail(e);
                                        }
                                    });
                            // The same position is removed from lines and the adapter. shownCount
                            // drops by one so the next load-more stays aligned: with shownCount 6,
                            // a delete makes it 5, and lines index 5 now holds the entry that was
                            // at index 6.
                            lines.remove(postion);
                            adapter.removeItem(postion);
                            if (shownCount > 0) shownCount--;
                            // The shortened list is written back so a later refresh or reopen no
                            // longer shows the deleted line.
                            String jsonlines = GsonUtils.toJson(lines);
                            CacheToolsUtil.getInstance().putString("videoTurnResultCollection",jsonlines);
                        }

                        @Override
                        public void onCancel(Dialog2 dialog) {

                        }
                    })
                    .show();
        }


    }

    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // After 300 ms the cached lines are read again from the first page and the refresh is finished.
        postDelayed(() -> {
            loadCachedLines();
            toast(R.string.common_refresh_successfully);
            refreshLayout.finishRefresh();
        }, 300);
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Example with 14 lines: the first call appends indices 6 to 11, leaving remainingCount 2
        // and shownCount 12; the second appends 12 and 13 and leaves 0; the third only shows the
        // no-more-data toast.
        postDelayed(() -> {
            if (remainingCount == 0) {
                // 没有更多数据了，显示提示
                toast(R.string.no_more_data);
            } else {
                if (remainingCount >= 6) {
                    // 加载6条数据
                    for (int i = shownCount; i < shownCount + 6; i++) {
                        adapter.addItem(lines.get(i));
                    }
                    remainingCount -= 6;
                    shownCount += 6;
                } else {
                    // 加载剩余的数据
                    for (int i = shownCount; i < shownCount + remainingCount; i++) {
                        adapter.addItem(lines.get(i));
                    }
                    shownCount += remainingCount;
                    // Equivalent to setting remainingCount to 0 after the last partial page.
                    remainingCount -= remainingCount;
                }
                toast(R.string.loading_completed);
            }
            // The load-more animation is finished on every path, including the no-more-data case.
            refreshLayout.finishLoadMore();
        }, 300);
    }
}
