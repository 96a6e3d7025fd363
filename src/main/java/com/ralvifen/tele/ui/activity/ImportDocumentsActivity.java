/*
 * Lists the .txt, .docx, .doc and .pdf files found directly in the Download/WeiXin folder of
 * external storage, and turns a tapped file into text for a lines editor. initData first shows the
 * loading state and asks for the all-files storage permission. A grant posts an empty message, and
 * the handler then scans the folder, fills the adapter and switches the status layout to content
 * or to an error view whose click asks again. Pull-to-refresh rescans through DiffUtil. A tap
 * reads the file by its suffix for a VIP user; anyone else gets a pay dialog, and going to the VIP
 * centre from it stores the index so onRestart can try once more on return.
 */
package com.ralvifen.tele.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.ralvifen.tele.utils.FileTranscodingUtil;
import com.ralvifen.tele.utils.WordUtil;
import com.ralvifen.tele.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xq.tele.R;

import com.blankj.utilcode.util.MapUtils;
import app.library.base.BaseAdapter;
import app.library.base.Dialog2;
import app.main.core.action.StatusAction;
import app.main.core.base.BaseActivity;
import app.model.response.UserInfoConfig;
import app.ui.adapter.DiffCallback;
import app.ui.adapter.DocumentAdapter;
import speech.model.KeyValuePair;
import app.ui.dialog.HintDialogs;
import app.ui.dialog.PayDialogs;
import app.social.SocialShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportDocumentsActivity extends BaseActivity implements StatusAction, OnRefreshListener, Runnable, BaseAdapter.OnItemClickListener {

    /**
     * Replaced by a new list on every scan that finds the folder, and that same list object is
     * what the adapter receives.
     */
    public List<KeyValuePair> fileList = new ArrayList<>();

    /**
     * The tapped file's name cut at its last dot, e.g. "notes.v2.docx" gives "notes.v2"; it is
     * passed on as the title of the next screen.
     */
    public String fileTitle;

    public SmartRefreshLayout refreshLayout;

    public StatusLayout statusLayout;

    /**
     * Read from the "returnLineType" extra with a default of 0; 0 sends the text to
     * AddLinesActivity and any other value to CharacterLinesActivity.
     */
    public int returnLineType;

    public DocumentAdapter documentAdapter;

    /**
     * Every message, whatever it holds, triggers one scan and a status update; the no-argument
     * Handler binds to the looper of the thread that creates the activity.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {

            // With storage not mounted nothing happens, so the status layout keeps whatever it
            // last showed, such as the loading state from initData.
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {

                List<KeyValuePair> documentList = scanDocuments();

                // A null scan (folder missing or not listable) keeps the adapter's previous data,
                // so the checks below judge the old list.
                if (documentList != null) {
                    documentAdapter.setData(documentList);
                }

                if (documentAdapter.getData() != null) {

                    // An empty list shows the error view; tapping it calls
                    // requestStoragePermission, which refreshes and asks for the permission again.
                    if (documentAdapter.getData().size() < 1) {

                        showError(v -> requestStoragePermission());

                    } else {

                        showComplete();
                    }

                } else {

                    showError(v -> requestStoragePermission());
                }
            }
        }
    };



    @Override
    public int getLayoutId() {
        return R.layout.activity_import_documents;
    }

    @Override
    public void initView() {

        statusLayout = findViewById(R.id.hl_document_scanning_hint);
        refreshLayout = findViewById(R.id.sl_document_data_refresh);
        RecyclerView mDocumentDataRecyclerView = findViewById(R.id.rl_document_data);

        documentAdapter = new DocumentAdapter(getActivity());
        documentAdapter.setOnItemClickListener(this);
        mDocumentDataRecyclerView.setAdapter(documentAdapter);
        refreshLayout.setOnRefreshListener(this);
        // Records an "importdoc_act" event with an empty parameter map each time the views are set
        // up.
        SocialShare.recordEvent(getContext(),"importdoc_act", MapUtils.newHashMap());
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Clears the adapter first, then diffs its list against a fresh scan; the new list is set
     * before dispatching, so the adapter's data already matches the changes it is notified of.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        documentAdapter.clearData();

        DiffCallback diffCallback = new DiffCallback(documentAdapter.getData(), scanDocuments());
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        documentAdapter.setData(diffCallback.newList);
        diffResult.dispatchUpdatesTo(documentAdapter);

        // Ends the pull gesture's refresh state; without it the refresh header keeps showing as
        // busy.
        this.refreshLayout.finishRefresh();
    }

    @Override
    public void initData() {

        // The loading state stays until the handler runs, so a denial or an unmounted card leaves
        // the screen loading.
        showLoading();

        // The hint explains the storage request and is dismissed in both callbacks below.
        Dialog2 mRequestDialog = new HintDialogs.HintDialog(getContext())
                .setMessage("权限使用说明: \n需要使用存储权限来读取文档并完成导入")
                .setDuration(3 * 60 * 1000)
                .create();

        mRequestDialog.show();

        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(
                        new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {

                                mRequestDialog.dismiss();
                                Message message = Message.obtain();
                                // The message carries nothing; the handler does the scan on the
                                // main thread after this callback returns.
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {

                                mRequestDialog.dismiss();

                                // With never true the user refused permanently, so asking again
                                // would not show a prompt and the settings page is opened instead.
                                if (never) {
                                    toast("被永久拒绝授权，请手动授予外部存储权限权限");
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(ImportDocumentsActivity.this, permissions);
                                } else {
                                    toast("获取外部存储权限权限失败");
                                }
                            }

                        });

        // returnLineType is only read when a document is opened, which needs a tap, so reading it
        // after issuing the request is early enough.
        readIntentExtras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued scan message so the handler does not touch views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Click target of the error view: starts a pull refresh, which rescans, and also repeats the
     * permission request, whose grant scans again and updates the status.
     */
    private void requestStoragePermission() {

        Log.i("ImportDocumentsActivity", "导入文档页 - 点击空白位置刷新");
        refreshLayout.autoRefresh();

        Dialog2 mRequestDialog = new HintDialogs.HintDialog(getContext())
                .setMessage("权限使用说明: \n需要使用存储权限来读取文档并完成导入")
                .setDuration(3 * 60 * 1000)
                .create();

        mRequestDialog.show();

        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                            mRequestDialog.dismiss();
                            Message message = Message.obtain();
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                            mRequestDialog.dismiss();

                            if (never) {

                                toast("被永久拒绝授权，请手动授予外部存储权限权限");
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(ImportDocumentsActivity.this, permissions);

                            } else {

                                toast("获取外部存储权限权限失败");
                            }
                        }
                });
    }

    @Override
    public void run() {
        // Posts the same empty message as a grant, so running this rescans the folder.
        Message message = Message.obtain();
        handler.sendMessage(message);
    }

    private void readIntentExtras() {

        Intent intent = getIntent();

        returnLineType = intent.getIntExtra("returnLineType", 0);

    }

    /**
     * True until the pay dialog's VIP-centre button is pressed; false then marks that a document
     * is waiting for the return to this screen.
     */
    public boolean isActivated = true;

    /**
     * Index of the last tapped row, or -1; reset after a document opens or the pay dialog is
     * dismissed.
     */
    public int selectedIndex = -1;


    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int index) {

        selectedIndex = index;
        openDocument(index);
    }

    /**
     * Index to retry in onRestart, or -1 when none is waiting.
     */
    public int pendingPosition = -1;

    @Override
    public void onRestart() {
        super.onRestart();

        // Only set by the pay dialog's VIP-centre button, so an ordinary return to this screen
        // does nothing.
        if (pendingPosition != -1) {
            openDocument(pendingPosition);
        }
    }

    private void openDocument(int index) {

        // Only a VIP value of exactly 1 opens the file; every other value goes to the pay path
        // below.
        if (UserInfoConfig.getInstance().getIsVip() == 1) {

            Log.i("onRestart", " getIsVip() == 1" + returnLineType);
            KeyValuePair fileInfo = documentAdapter.getItem(index);
            String fileName = fileInfo.getKey();
            // Every scanned name ends in one of four suffixes, so a dot is always found;
            // "report.final.pdf" gives "report.final".
            fileTitle = fileName.substring(0, fileName.lastIndexOf('.'));
            String content = "";

            // The suffix test is case-sensitive, and a name matching none of these leaves content
            // as the empty string.
            if (fileName.endsWith(".txt")) {
                Log.i("onRestart", " endsWith txt" + returnLineType);
                content = FileTranscodingUtil.convertCodeAndGetText(fileInfo.getValue());
            } else if (fileName.endsWith(".docx")) {
                Log.i("onRestart", " endsWith docx" + returnLineType);
                content = WordUtil.readWordDocx(fileInfo.getValue());
            } else if (fileName.endsWith(".doc")) {
                Log.i("onRestart", " endsWith doc" + returnLineType);
                content = WordUtil.readWordDoc(fileInfo.getValue());
            } else if (fileName.endsWith(".pdf")) {
                Log.i("onRestart", " endsWith pdf" + returnLineType);
                content = WordUtil.readPDF(getContext(), fileInfo.getValue());
            }

            Log.i("onRestart", " returnTypeCode ：" + returnLineType);
            if (returnLineType == 0) {
                AddLinesActivity.startWithImportedFile(getActivity(), content, fileTitle, 5);

            } else {
                CharacterLinesActivity.launchForImport(getActivity(), content, fileTitle, 5);
            }

            // Clearing the index means a later dismiss callback has nothing left to reset.
            selectedIndex = -1;

        } else {

            // First tap by a non-VIP user: isActivated is true, so the pay dialog shows; the check
            // below then fails because pendingPosition is still -1.
            if (isActivated) {
                new PayDialogs.PayDialog(getContext()).showLinesTurnDialog().setListener(new PayDialogs.PayDialogListener() {

                    @Override
                    public void onClose(Dialog2 dialog) {

                    }

                    @Override
                    public void onDismiss(Dialog2 dialog) {
                        selectedIndex = -1;
                    }

                    @Override
                    public void onOpenVipCenter(Dialog2 dialog) {
                        // Marks the trip to the VIP centre; onRestart will call openDocument with
                        // the stored index.
                        isActivated = false;
                        pendingPosition = selectedIndex;
                    }
                }).show();
            }

            // Reached on the retry from onRestart when the user is still not a VIP: e.g. tap row
            // 3, press the VIP centre, come back, and the toast shows and both fields reset, so
            // the next tap shows the pay dialog again.
            if (!isActivated && pendingPosition != -1) {
                toast(R.string.failed_to_activate);
                pendingPosition = -1;
                isActivated = true;
            }
        }
    }

    /**
     * Looks only at the folder's direct children; each matching file becomes a pair of its name
     * and its full path, in the order listFiles returns them.
     */
    private List<KeyValuePair> scanDocuments() {

        String filePath = Environment.getExternalStorageDirectory() + "/Download/WeiXin/";
        File fileDir = new File(filePath);

        // A missing folder shows a hint toast and returns null, which the handler and the refresh
        // treat as no new data.
        if (!fileDir.exists()) {
            toast(R.string.no_folder_tips);
            return null;
        }

        File[] files = fileDir.listFiles();

        // listFiles returns null when the path cannot be listed, for example without read access.
        if (files == null) {
            return null;
        }

        // Each scan lists the folder afresh, so a second scan does not append every file again.
        fileList = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();

            if (name.endsWith(".txt") || name.endsWith(".docx") || name.endsWith(".doc") || name.endsWith(".pdf")) {

                KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.setKey(name);
                keyValuePair.setValue(file.getPath());
                fileList.add(keyValuePair);
            }
        }

        return fileList;
    }

    @Override
    public void onRightClick(View view) {
        // Opens the screen with the import instructions.
        startActivity(new Intent(this, ImportInstructionsActivity.class));
    }


}
