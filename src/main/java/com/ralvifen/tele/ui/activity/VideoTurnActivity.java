/*
 * Lets a logged-in user turn a short video into transcription orders and manage those orders.
 * Picking a video runs ffmpeg to extract raw PCM audio into one fixed file. That file is uploaded
 * with a small retry budget, and then the order list is reloaded from the server. The order list
 * and the VIP usage counts are refreshed on every resume and on pull-to-refresh, and each row's
 * buttons start a transcription, mark a finished order as downloaded, or delete it. Downloaded
 * results are merged into a JSON list cached under one key and shown on a separate screen.
 */
package com.ralvifen.tele.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvifen.tele.ui.service.OrderTransferService;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.VideoUtil;
import com.ralvifen.tele.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xq.tele.R;

import app.main.core.action.StatusAction;
import app.main.core.base.BaseActivity;
import app.model.response.GetTheCurrentResourceListBean;
import app.model.response.StatusBean;
import com.app.tele.http.model.UpdateDownloadStatusBean;
import com.app.tele.http.model.UploadVideoBean;
import app.model.response.UserInfoConfig;
import app.model.response.VideoOrderBean;
import com.app.tele.http.model.VideoOrderListBean;
import app.login.network.http.request.AudioTransRequest;
import app.login.network.http.request.DeleteVideoOrderRequest;
import app.login.network.http.request.ResourceListRequest;
import app.login.network.http.request.UpdateDownloadStatusRequest;
import app.login.network.http.request.UploadVideoRequest;
import app.login.network.http.request.VideoOrderListRequest;
import app.ui.adapter.OrderAdapter;
import speech.model.IndexedLabel;
import speech.model.ScriptLine;
import app.ui.dialog.HintDialogs;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.PayDialogs;
import app.ui.dialog.PayOrderDialog;
import com.app.tele.ui.dialog.ProgressDialog;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import app.library.base.BaseAdapter;
import app.library.base.Dialog2;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 视频转台词页面
 */
public class VideoTurnActivity extends BaseActivity implements StatusAction, BaseAdapter.OnChildClickListener, OnRefreshListener {

    /**
     * Returned by getStatusLayout, so the StatusAction showComplete and showEmpty calls in
     * loadOrderList and onResume switch this layout.
     */
    public StatusLayout statusLayout;

    public AppCompatImageView openVideoSelectView;


    public RelativeLayout vipBanner;

    public LinearLayout setMealContent;

    public AppCompatTextView useCountText;

    public AppCompatTextView vipCenterText;

    public AppCompatImageView vipIcon;

    /**
     * Recomputed by every refreshVipStatus call from whether a token is stored; the vipIcon branch
     * of onClick reads whatever value the last resume or video-button click left here.
     */
    public boolean isLoggedIn;


    public SmartRefreshLayout refreshLayout;

    public RecyclerView recyclerView;

    public OrderAdapter adapter;

    // 是否请求刷新
    public boolean refreshRequested;

    /**
     * Rebuilt as a fresh list on each loadOrderList call and handed to the adapter once the server
     * replies, so rows from an earlier load are not carried over.
     */
    public List<IndexedLabel> orderList;

    // 上传文件重试次数
    public int retryCount = 0;

    public PayOrderDialog.PayOrderDialogBuilder dialogBuilder = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_turn;
    }


    /**
     * Pull-to-refresh is the only gesture left on the refresh layout: load-more and both
     * overscroll effects are off, and onRefresh reloads the list. Taps on the two row buttons go
     * to onChildClick, and taps on the three header views go to onClick, which tells them apart by
     * reference.
     */
    @Override
    public void initView() {
        statusLayout = findViewById(R.id.sl_video_select_hint);
        vipBanner = findViewById(R.id.rl_vip_banner);
        setMealContent = findViewById(R.id.ll_video_turn_set_meal_content);
        useCountText = findViewById(R.id.tv_video_turn_use_count);
        vipCenterText = findViewById(R.id.tv_video_turn_vip_center);
        vipIcon = findViewById(R.id.iv_video_turn_vip);
        openVideoSelectView = findViewById(R.id.img_open_video_select);
        refreshLayout = findViewById(R.id.rl_video_turn_lines_refresh);
        recyclerView = findViewById(R.id.rv_video_turn_select_list);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);

        adapter = new OrderAdapter(getContext());
        adapter.setOnChildClickListener(R.id.tv_order_payment_or_wait, this);
        adapter.setOnChildClickListener(R.id.tv_order_del, this);
        recyclerView.setAdapter(adapter);
        setOnClickListener(openVideoSelectView, vipIcon, vipCenterText);
    }

    @Override
    public void initData() {

    }


    /**
     * Merges finished orders into the cached result list and then opens the results screen. The
     * cache read falls back to the JSON of an empty list, so the first run starts with no entries.
     * Each order with download status 1 is appended, built with 0 first, then its compact creation
     * time, content and id. Orders already in the cache are therefore appended again and left to
     * sortAndDeduplicate.
     */
    private void fetchVideoResults() {
        videoList = new ArrayList<>();
        String jsonArrayString = GsonUtils.toJson(videoList);
        String cacheData = CacheToolsUtil.getInstance().getString("videoTurnResultCollection", jsonArrayString);
        videoList = GsonUtils.fromJson(cacheData, new TypeToken<List<ScriptLine>>() {}.getType());
        VideoOrderListRequest videoOrderListRequest = new VideoOrderListRequest();
        EasyHttp.post((LifecycleOwner) getContext()).api(videoOrderListRequest).request(new HttpCallback<VideoOrderListBean>((OnHttpListener) getContext()) {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onSucceed(VideoOrderListBean result) {
                if (result.getCode() == 200) {
                    List<VideoOrderListBean.VideoOrder> videoBeans = result.getData();
                    for (int i = 0; i < videoBeans.size(); i++) {
                        if(videoBeans.get(i).getDownloadStatus() == 1) {
                            videoList.add(new ScriptLine(0, formatDate(videoBeans.get(i).getCreateTime(), 1),
                                    videoBeans.get(i).getContent(), videoBeans.get(i).getTeleVideoOrderId()));
                        }
                    }
                    // An empty merged list comes back as null, in which case the cached value is
                    // left as it was.
                    List<ScriptLine> sortedList = sortAndDeduplicate(videoList);
                    if (sortedList != null) {
                        String json = GsonUtils.toJson(sortedList);
                        CacheToolsUtil.getInstance().putString("videoTurnResultCollection", json);
                    }
                }
                // The results screen opens on any successful HTTP reply whatever its code, but not
                // when the request fails.
                Intent nextIntent = new Intent(getActivity(), VideoTurnLinesListActivity.class);
                startActivity(nextIntent);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                Log.i("onFail"," = "+e.getMessage());
            }
        });
    }

    /**
     * Clears the rows at once and refills them only from a successful reply, so after a failed
     * request the list stays empty. Each order becomes a row holding its id, its creation time in
     * the compact form (mode 1) and in the display form (mode 2), and its transfer status.
     */
    private void loadOrderList(){
        adapter.clearData();
        recyclerView.setAdapter(adapter);
        orderList = new ArrayList<>();
        VideoOrderListRequest videoOrderListRequest = new VideoOrderListRequest();
        EasyHttp.post((LifecycleOwner) getContext()).api(videoOrderListRequest).request(new HttpCallback<VideoOrderListBean>((OnHttpListener) getContext()) {
            @Override
            public void onSucceed(VideoOrderListBean result) {
                int code = result.getCode();
                if(code == 200){
                    List<VideoOrderListBean.VideoOrder> orderBeans = result.getData();
                    for(int i=0; i<orderBeans.size(); i++){
                        orderList.add(new IndexedLabel(orderBeans.get(i).getTeleVideoOrderId(), formatDate(orderBeans.get(i).getCreateTime(), 1), orderBeans.get(i).getTransferStatus(), formatDate(orderBeans.get(i).getCreateTime(), 2)));
                        // 状态为 2 的订单重新开启转换服务
                        if(orderBeans.get(i).getTransferStatus() == 2)
                            OrderTransferService.start(HomeActivity.instance, orderBeans.get(i).getTeleVideoOrderId(), true);
                    }
                    adapter.setData(orderList);

                    // The flag is set only by onRefresh, so this toast follows pull-to-refresh and
                    // not reloads after upload, delete or resume; if the refreshed request fails,
                    // the flag stays set and the next successful load shows the toast.
                    if (refreshRequested) {
                        toast(R.string.refresh_successfully);
                        // 重置请求刷新标志
                        refreshRequested = false;
                    }
                }

                // Runs for every successful reply, including one with a non-200 code, where the
                // cleared adapter leads to the empty state.
                if (adapter.getCount() > 0) {
                    showComplete();
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                Log.i("onFail"," = "+e.getMessage());
            }
        });
    }

    /**
     * Only the first selected video is used. The progress dialog is shown before the length check,
     * so the over-ten-minutes branch has to dismiss it itself.
     */
    private void showVideoSelector(){
        VideoSelectActivity.start(this, new VideoSelectActivity.OnVideoSelectListener() {

            @Override
            public void onCancel() {}

            @Override
            public void onSelected(List<VideoSelectActivity.VideoBean> data) {
                // 进度框对象
                ProgressDialog.Builder dialogBuilder = new ProgressDialog.Builder(getContext());
                dialogBuilder.setCancelable(false);
                dialogBuilder.setProgress(0);
                dialogBuilder.show();

                String videoPath = data.get(0).toString();
                String pcmVideo;

                if(!VideoUtil.isShorterThanTenMinutes(videoPath)){
                    toast("视频转台词功能暂不支持10分钟以上视频");
                    dialogBuilder.dismiss();
                }else {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Every conversion writes to this same file in the external storage root,
                        // so a new selection replaces the audio of the previous one.
                        pcmVideo = Environment.getExternalStorageDirectory() + "/pcmVideo.pcm";
                        // The audio is converted to raw 16-bit little-endian mono PCM at 16 kHz,
                        // and -y overwrites any earlier output at the same path. Each path stays
                        // one argument, spaces and all.
                        String command = "ffmpeg -y -i " + videoPath
                                + " -acodec pcm_s16le -f s16le -ac 1 -ar 16000 " + pcmVideo;
                        // The joined command string above is only written to the log; this
                        // argument array is what ffmpeg actually receives.
                        String[] cmdVideo = {"ffmpeg", "-y", "-i", videoPath, "-acodec", "pcm_s16le", "-f", "s16le", "-ac", "1", "-ar", "16000", pcmVideo};
                        Log.i("pcmRequest", " = " + command);
                        if (!"".equals(pcmVideo)) {
                            try {
                                RxFFmpegInvoke.getInstance()
                                        .runCommandRxJava(cmdVideo).subscribe(new Subscriber<RxFFmpegProgress>() {
                                    @Override
                                    public void onSubscribe(Subscription s) {
                                        s.request(Long.MAX_VALUE);  //注意：这里一般都需要写上，不然接收不到回调
                                    }

                                    @Override
                                    public void onNext(RxFFmpegProgress progr) {
                                        // 进度
                                        dialogBuilder.setProgress(progr.progress);
                                    }

                                    // On failure the dialog closes and the running ffmpeg task is
                                    // stopped before the user is asked to retry; nothing is
                                    // uploaded.
                                    @Override
                                    public void onError(Throwable t) {
                                        dialogBuilder.dismiss();
                                        RxFFmpegInvoke.getInstance().exit();
                                        toast("视频处理失败，请重试...");
                                    }

                                    @Override
                                    public void onComplete() {
                                        dialogBuilder.dismiss();
                                        uploadVideo(new File(pcmVideo), getContext(), true);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                toast("转换失败未知错误");
                            }
                        }
                    } else {
                        toast("尚未授予存储权限，请手动授予存储权限");
                    }
                }
            }

        });

    }

    /**
     * Resets isLoggedIn first, so a cleared token makes the user count as logged out on the next
     * call. Only a VIP gets the plan panel and a usage request; for other users the banner and
     * panel visibility are left as they are.
     */
    private void refreshVipStatus(){
        isLoggedIn = false;
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())) {
            isLoggedIn = true;

            if(UserInfoConfig.getInstance().getIsVip() == 1) {
                vipBanner.setVisibility(View.GONE);
                setMealContent.setVisibility(View.VISIBLE);
                ResourceListRequest request = new ResourceListRequest();
                EasyHttp.get((LifecycleOwner) getContext()).api(request).request(new HttpCallback<GetTheCurrentResourceListBean>((OnHttpListener) getContext()) {

                    @Override
                    public void onSucceed(GetTheCurrentResourceListBean result) {
                        if (result.getCode() == 200) {
                            List<GetTheCurrentResourceListBean.DataBean> list = result.getData();
                            // Only the first plan entry is shown: total is start plus added uses
                            // and remaining is total minus used, so start 10, added 5 and used 3
                            // read as 15 in total, 3 used, 12 left.
                            if (!list.isEmpty())
                                useCountText.setText("总共" + (list.get(0).getStartNum()+list.get(0).getAddNum()) + "次，已使用" + list.get(0).getUseNum() + "次，剩余" +
                                        (list.get(0).getStartNum() + list.get(0).getAddNum() - list.get(0).getUseNum()) + "次");

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

            }
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }


    /**
     * The video button re-reads the login state before deciding; the VIP icon relies on isLoggedIn
     * from the last refresh; the VIP-center text opens without any login check.
     */
    @Override
    public void onClick(View v) {
        if(v == openVideoSelectView){
            refreshVipStatus();
            if(isLoggedIn) {
                // The usage hint stays on screen while the system permission request runs and is
                // dismissed in both callbacks.
                Dialog2 dialog = new HintDialogs.HintDialog(getContext())
                        .setMessage("权限使用说明: \n需要使用相机权限存储权限来完成视频拍摄和导入")
                        .setDuration(180000).create();
                dialog.show();
                XXPermissions.with(this)
                        .permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        dialog.dismiss();
                        // A partial grant closes the hint and returns without opening the selector
                        // or showing any message.
                        if (!allGranted) {
                            return;
                        }
                        showVideoSelector();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        dialog.dismiss();
                        // After a permanent denial the system prompt can no longer appear, so the
                        // user is sent to the app's permission settings instead.
                        if (doNotAskAgain) {
                            toast("被永久拒绝授权，请手动授予存储权限");
                            XXPermissions.startPermissionActivity(VideoTurnActivity.this, permissions);
                        } else {
                            toast("获取存储权限失败");
                        }
                    }
                });
            } else {
                toast(getString(R.string.please_login_account));
                // Login is opened for a result with request code 100 and the extra
                // videoToLoginMark set to 2; on return, onResume refreshes the login state and the
                // order list.
                Intent videoToLoginActivity = new Intent(this, LoginActivity.class);
                videoToLoginActivity.putExtra("videoToLoginMark", 2);
                startActivityForResult(videoToLoginActivity, 100);
            }
        } else if(v == vipIcon){
            if(isLoggedIn)
                startActivity(new Intent(getContext(), VipCenterActivity.class));
            else {
                toast(getString(R.string.please_login_account));
                Intent videoToLoginActivity = new Intent(this, LoginActivity.class);
                videoToLoginActivity.putExtra("videoToLoginMark", 2);
                startActivityForResult(videoToLoginActivity, 100);
            }
        } else if(v == vipCenterText){
            startActivity(new Intent(getContext(), VipCenterActivity.class));
        }

    }

    /**
     * Runs on every return to this screen, so uploads, deletions and status changes made elsewhere
     * show up here; logged-out users get the empty state without any request.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshVipStatus();
        if(isLoggedIn) {
            // 只有登录后才能获取订单信息
            loadOrderList();
        } else showEmpty();
    }

    /**
     * The row's getCount() value picks the action for the payment/wait button. A value of 3 marks
     * the order as downloaded and then merges and opens the results. Otherwise a VIP can start
     * transcription only when the value is 1, and any other value does nothing for a VIP. A
     * non-VIP gets the purchase dialog. getIndex() is sent as the order id in every request.
     */
    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        if(childView.getId() == R.id.tv_order_payment_or_wait){
            if(adapter.getData().get(position).getCount() == 3){
                UpdateDownloadStatusRequest updateDownloadStatusRequest = new UpdateDownloadStatusRequest();
                updateDownloadStatusRequest.setTeleVideoOrderId(adapter.getData().get(position).getIndex()).setDownloadStatus(1);
                EasyHttp.post(this).api(updateDownloadStatusRequest).request(new HttpCallback<UpdateDownloadStatusBean>((OnHttpListener) getContext()) {
                    @Override
                    public void onSucceed(UpdateDownloadStatusBean result) {
                        super.onSucceed(result);
                        if(result.getCode() == 200) {
                            Log.i("result.getCode()", "onSucceed: "+result.getMsg());
                            toast(R.string.saved_successfully);
                            fetchVideoResults();
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
            }else if((UserInfoConfig.getInstance().getIsVip() == 1)){
                if (adapter.getData().get(position).getCount() == 1) {
                    AudioTransRequest audioTransRequest = new AudioTransRequest();
                    audioTransRequest.setTeleVideoOrderId(adapter.getData().get(position).getIndex());
                    EasyHttp.post(this).api(audioTransRequest).request(new HttpCallback<VideoOrderBean>((OnHttpListener) getContext()) {
                        @Override
                        public void onSucceed(VideoOrderBean result) {
                            if (result.getCode() == 200) {
                                toast(getString(R.string.turning));

                                // 开启视频转换服务
                                OrderTransferService.start(HomeActivity.instance, result.getData().getTeleVideoOrderId(), true);

                                loadOrderList();
                            }
                            // Code 10010 is the only non-200 code shown to the user, using the
                            // server's message; other codes are ignored.
                            if (result.getCode() == 10010) {
                                toast(result.getMsg());
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                }
            }else {
                new PayDialogs.PayDialog(getContext()).showLinesTurnDialog().show();
            }
        } else if(childView.getId() == R.id.tv_order_del){
            new MessageDialog.MessageDialogBuilder(getActivity()).setMessageText(getText(R.string.common_are_you_sure_to_delete))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setButtonListener(new MessageDialog.MessageButtonListener() {

                        @Override
                        public void onConfirm(Dialog2 dialog) {
                            // The order id is looked up from the adapter when Confirm is pressed,
                            // and the list is reloaded only after the server reports success.
                            DeleteVideoOrderRequest request = new DeleteVideoOrderRequest();
                            request.setTeleVideoOrderId(adapter.getData().get(position).getIndex());
                            EasyHttp.post((LifecycleOwner) getContext()).api(request).request(new HttpCallback<StatusBean>((OnHttpListener) getContext()) {
                                @Override
                                public void onSucceed(StatusBean result) {
                                    if (result.getCode() == 200) {
                                        // 刷新列表
                                        loadOrderList();
                                        toast(R.string.successfully_deleted);
                                    }
                                }

                                // A failed delete is only logged: the row stays and no message is
                                // shown.
                                @Override
                                public void onFail(Exception e) {
                                    Log.i("error", " = "+e);
                                }
                            });
                        }

                        @Override
                        public void onCancel(Dialog2 dialog) {
                        }
                    }).show();
        }
    }

    /**
     * Working list for fetchVideoResults, replaced with the cached contents at the start of each
     * call.
     */
    public List<ScriptLine> videoList;


    /**
     * After a 300 ms delay the reload is started and the spinner is closed at once, without
     * waiting for the reply.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        postDelayed(() -> {
            // 标记为请求刷新
            refreshRequested = true;
            // 刷新订单列表
            loadOrderList();
            // 结束刷新
            refreshLayout.finishRefresh();
        }, 300);
    }

    /**
     * The HTTP callbacks in this class are given this activity as their OnHttpListener; this
     * override does nothing with a failure it receives.
     */
    @Override
    public void onFail(Exception e) {

    }

    /**
     * Posts the file and, on a 200 reply, reloads the list, scrolls to the top and resets
     * retryCount. A failure retries while retryCount is below 3 and retry is true, so one upload
     * gets up to four attempts. The failures at counts 0, 1 and 2 each retry, and the fourth
     * failure, at count 3, shows the error and resets the count. A non-200 reply neither retries
     * nor resets. The count is a field, shared by every upload this activity starts.
     */
    private void uploadVideo(File file, Context context, boolean retry){
        Log.i("uploadVideo", " run");
        try {
            EasyHttp.post((LifecycleOwner) getContext()).api(new UploadVideoRequest().setFile(file)).request(new HttpCallback<UploadVideoBean>((OnHttpListener) context) {
                @Override
                public void onSucceed(UploadVideoBean result) {
                    if (result.getCode() == 200) {
                        Log.i("UploadVideoBean : Msg", " = " + result.getMsg());
                        loadOrderList();
                        recyclerView.scrollToPosition(0);
                        toast(R.string.uploaded_successfully);
                        retryCount = 0;
                    }
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                    // 未到重试上限时，仅在允许重试的调用里再上传一次
                    if (retryCount < 3) {
                        // When retry is false and the limit is not reached, the failure ends here
                        // without a message.
                        if (retry) {
                            retryCount++;
                            uploadVideo(file, context, true);
                        }
                    } else {
                        toast(e.getMessage());
                        retryCount = 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 1 removes every '-', ':', space and 'T', so yyyy-MM-ddTHH:mm:ss becomes yyyyMMddHHmmss;
     * the date must be non-null in every mode.
     */
    private String formatDate(String date, int mode){
        if(mode == 1) {
            return date.replaceAll("-", "").trim()
                    .replaceAll(":", "").replaceAll(" ", "")
                    .replaceAll("T", "");
        }
        // Mode 2 turns yyyy-MM-ddTHH:mm:ss into yyyy.MM.dd HH:mm by keeping the first 16
        // characters; a shorter input throws StringIndexOutOfBoundsException.
        if(mode == 2){
            return date.replaceAll("-", ".")
                    .replaceAll("T", " ")
                    .substring(0, 16);
        }
        // Any other mode strips like mode 1 and keeps 14 characters, which drops anything after
        // the seconds, such as a fractional part; fewer than 14 remaining characters throws.
        return date.replaceAll("-", "").trim().replaceAll(":", "")
                .replaceAll(" ", "").replaceAll("T", "")
                .substring(0, 14);
    }

    /**
     * Returns null for an empty list. Otherwise it works on a copy: it bubble-sorts the copy by
     * level ascending, then walks adjacent pairs and removes entries whose level equals the next
     * one's. For levels 1, 1, 2, the first pair matches, index 0 is removed and the bound drops to
     * 1. The next pass compares 1 with 2 and advances i, and the loop ends with levels 1, 2.
     */
    private List<ScriptLine> sortAndDeduplicate(List<ScriptLine> list){
        if(list.size() == 0)
            return null;

        List<ScriptLine> result = new ArrayList<>(list);
        int sortInt=0;
        int par = result.size()-1;
        // 按 level 升序冒泡排序
        for (int i = 0; i < result.size(); i++) {
            for (int a = 0; a < par; a++) {
                if (result.get(a).getLevel() > result.get(a + 1).getLevel()) {
                    Collections.swap(result, a, a+1);
                }
            }
            // The inner bound shrinks after each pass because the largest remaining level has
            // settled at the end, but it is never taken below 1.
            if(par <= 1)
                continue;
            par--;
        }
        // 移除相邻的相同 level 项
        par = list.size()-1;
        int i = 0;
        for(; sortInt<par; sortInt++){
            if(result.get(i).getLevel()==result.get(i+1).getLevel()){
                result.remove(sortInt);
                // After a removal the same position is checked again, so sortInt steps back one
                // and the bound shrinks with the list.
                sortInt -= 1;
                par -= 1;
                if(i == result.size()-1)
                    break;
            }else {
                if(i<par)
                    i = i+1;
            }
        }

        return result;
    }

}
