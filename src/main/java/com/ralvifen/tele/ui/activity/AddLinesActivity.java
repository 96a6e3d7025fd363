/*
 * Screen where the user writes a script line (a title plus content) and saves it into the folder
 * list shared with the home screen's LineFragment. Content can come from typing, hold-to-talk
 * speech recognition, a document opened from another app through ACTION_VIEW, the document import
 * screen, or video-to-text text carried in intent extras. initData reads the extras on first
 * creation, onRestart reads them on each return, and onNewIntent swaps in the newest intent so
 * those reads see it. Opened files depend on login and VIP state: handleViewIntent (from onResume)
 * and checkActivationAndImport (from onRestart) share filePath, pendingVipFilePath and isActivated
 * to import a file once, show a pay dialog, or hold the file until login or purchase. Saving
 * writes the whole folder list to cache as JSON under "lineBoxData", and recognised speech arrives
 * through onEvent, which appends it to the content.
 */
package com.ralvifen.tele.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.hjq.bar.TitleBar;
import com.hjq.widget.view.ClearEditText;
import com.ralvifen.tele.utils.AntiDuplicateClickUtil;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.FileTranscodingUtil;
import com.ralvifen.tele.utils.PathUtils;
import com.ralvifen.tele.utils.StringUtils;
import com.ralvifen.tele.utils.WordUtil;
import com.xq.tele.R;
import com.yuruiyin.richeditor.RichEditText;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.MapUtils;
import app.library.base.Dialog2;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.XXPermissions;
import com.app.common.annotation.ClickTrack;
import app.main.core.base.BaseActivity;
import app.permission.MessageCallback;
import app.login.network.http.request.AccessTokenRequest;
import app.login.network.http.request.AsrCreateRequest;
import app.login.network.http.request.AsrQueryRequest;
import d.app.main.http.response.AccessTokenBean;
import app.model.response.PlaceholderBean;
import app.model.response.TaskStatusBean;
import app.model.response.UserInfoConfig;
import app.ui.dialog.HintDialogs;
import d.app.main.ui.dialog.LoadingDialog;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.PayDialogs;
import com.app.tele.ui.dialog.ProgressDialog;
import d.app.main.ui.dialog.RecordingDialog;
import app.home.fragment.LineFragment;
import speech.model.ScriptLine;
import app.social.SocialShare;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegProgress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：添加台词
 */
public class AddLinesActivity extends BaseActivity implements View.OnClickListener,
        EventListener, MessageCallback {

    // 新手引导结束提示布局
    public RelativeLayout beginnerGuideEndLayout;
    /**
     * Tapping this image ends the novice guide, closes this screen and opens the VIP center (wired
     * in initData).
     */
    public AppCompatImageView beginnerEndImage;

    /**
     * True while an existing line is being edited. It decides whether save replaces the line at
     * folderIndex/lineBoxIndex or inserts a new one, and which unsaved-change test onBackPressed
     * applies; arriving video text sets it back to false.
     */
    public boolean isEditMode = false;
    /**
     * Position of the edited line inside LineFragment.lineBoxes (folder, then line). Both are -1
     * when the extras are missing, and save skips the replacement if either one is negative.
     */
    public int folderIndex, lineBoxIndex;
    /**
     * Trimmed content length recorded just before the import screen opens. onRestart shows the
     * success toast only if the content has grown past it, e.g. 12 characters before and 40 after
     * gives the toast.
     */
    public int importBaseLength = 0;
    public boolean isFirstLaunch = true;
    /**
     * File path held back until the user logs in or finishes opening VIP; an empty string means
     * nothing is waiting. checkActivationAndImport imports it once the user is VIP, then clears
     * it.
     */
    public String pendingVipFilePath = "";
    /**
     * Resolved path of the file from the latest ACTION_VIEW intent; an empty string means none. It
     * is cleared after an import or when the pay dialog is dismissed, so a later onResume does not
     * act on it again.
     */
    public String filePath = "";
    /**
     * Set to false when the user goes from the pay dialog to the VIP center. If the next onRestart
     * still finds the user not VIP with a held path, a failure toast is shown and this is reset to
     * true.
     */
    public boolean isActivated = true;
    /**
     * Limits the login screen to one launch per newly opened file. handleViewIntent sets it back
     * to true only when a different intent with a different path arrives.
     */
    public boolean shouldRequestLogin = true;
    /**
     * Last ACTION_VIEW intent already registered. It is compared by reference, so the same intent
     * seen again on a later onResume does not re-register its file or re-arm the login prompt.
     */
    public Intent pendingIntent;
    /**
     * Set by onRestart when the current intent carries no import or video extras. onNewIntent then
     * replays onRestart against the new intent and clears the flag.
     */
    public boolean restartPending = false;
    /**
     * Login and VIP flags read by the speech button's touch handler. They are refreshed on each
     * onResume by refreshLoginState, which only ever sets them to true.
     */
    public boolean isLoggedIn = false;
    public boolean isVip = false;
    /**
     * Speech recognizer created in initData. It receives "asr.start", "asr.stop" and "asr.cancel"
     * commands, and its results come back through onEvent.
     */
    public EventManager eventManager;
    /**
     * Recording indicator, rebuilt on each press of the speech button and dismissed on release.
     */
    public RecordingDialog.Builder recordingDialog;
    public PcmTask pcmTask;
    /**
     * Full-screen layer shown during the novice guide; initData makes it swallow all touches.
     */
    public LinearLayout addLinesLayout;
    public TitleBar titleBar;
    //添加台词
    public AppCompatTextView characterLinesButton;
    //文档转换
    public AppCompatTextView documentButton;

    /**
     * Opens the video-to-text screen.
     */
    public AppCompatTextView videoButton;
    //台词标题
    public ClearEditText labelNameEdit;
    //台词内容
    public RichEditText lineContentEdit;
    //智能语音识别
    public AppCompatImageView speechButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_lines;
    }

    /**
     * Binds the views. onClick reacts to the document, character and video buttons; the speech
     * button's press-and-release behaviour is wired separately in initData.
     */
    @Override
    public void initView() {
        addLinesLayout = findViewById(R.id.ll_add_lines_view);
        titleBar = findViewById(R.id.tb_add_lines_title);
        characterLinesButton = findViewById(R.id.tv_add_character_lines);
        documentButton = findViewById(R.id.tv_document_conversion);
        videoButton = findViewById(R.id.tv_video_conversion_document);
        labelNameEdit = findViewById(R.id.cet_label_name);
        lineContentEdit = findViewById(R.id.ret_line_content);
        speechButton = findViewById(R.id.img_intelligent_speech_recognition);
        beginnerGuideEndLayout = findViewById(R.id.rl_beginner_guide_end);
        beginnerEndImage = findViewById(R.id.iv_beginner_end);

        setOnClickListener(characterLinesButton, speechButton, documentButton, videoButton);

    }

    /**
     * Runs at the end of every onRestart, and only when a token exists. A VIP user with a held
     * file gets it imported and both paths cleared. A non-VIP user with a newly opened file gets
     * the pay dialog. A non-VIP user who went to the VIP center (isActivated false) and came back
     * without buying gets a failure toast and a reset. Trace: a non-VIP user opens a.pdf and taps
     * to open VIP, so pendingVipFilePath becomes the path and isActivated becomes false; on return
     * the file is imported if the user is now VIP, otherwise the toast is shown.
     */
    private void checkActivationAndImport() {
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())) {
            if(UserInfoConfig.getInstance().getIsVip() == 1 && !"".equals(pendingVipFilePath)){
                //导入文档
                importFileText(pendingVipFilePath);
                pendingVipFilePath = "";
                // filePath holds the same file; clearing it keeps onResume's handleViewIntent from
                // importing it a second time.
                filePath = "";
            }else {
                // isActivated is still true here, so this is a file the user has not yet been
                // offered VIP for.
                if (isActivated && !"".equals(filePath)) {
                    new PayDialogs.PayDialog(getContext())
                            .showLinesTurnDialog()
                            .setListener(new PayDialogs.PayDialogListener() {
                                @Override
                                public void onDismiss(Dialog2 dialog) {
                                    //取消开通 清空filePath
                                    filePath = "";
                                }

                                // The file is held and the state marked as failed up front; the
                                // next onRestart either imports it (now VIP) or reports the
                                // failure.
                                @Override
                                public void onOpenVipCenter(Dialog2 dialog) {
                                    //点击开通
                                    pendingVipFilePath = filePath;
                                    //修改为失败态
                                    isActivated = false;
                                }

                                @Override
                                public void onClose(Dialog2 dialog) {

                                }
                            })
                            .show();
                }
                // Reached on returning from the VIP center while still not VIP.
                if(!isActivated && !"".equals(pendingVipFilePath)) {
                    //开通失败 移除失败文档、重置激活状态
                    toast(R.string.failed_to_activate);
                   pendingVipFilePath = "";
                   isActivated = true;
                }
            }
        }
    }

    /**
     * Returns early while the cached token is still fresh, meaning the time elapsed since the
     * stored "time" is below the stored expires_in. Otherwise it reads the key pair from the app's
     * manifest meta-data and requests a client_credentials token, then caches the JSON together
     * with the current millisecond time.
     */
    private void fetchAccessToken() {
        String str = CacheToolsUtil.getInstance().getString("token", "");
        long timestamp = CacheToolsUtil.getInstance().getLong("time", 0);
        if (!TextUtils.isEmpty(str) && timestamp != 0) {
            AccessTokenBean accessTokenBean = GsonUtils.fromJson(str, AccessTokenBean.class);
            //判断token是否处于时效内
            if ((System.currentTimeMillis() - timestamp) < accessTokenBean.getExpires_in()) {
                timber.log.Timber.i("token处于时效内");
                return;
            }
        }
        // The credentials live in this package's own manifest meta-data, so the lookup uses
        // getPackageName().
        PackageManager application = getPackageManager();
        try {
            ApplicationInfo info = application.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String api_key = info.metaData.getString("com.ralvifen.tele.API_KEY");
            String secret_key = info.metaData.getString("com.ralvifen.tele.SECRET_KEY");

            com.hjq.http.EasyHttp.post(this).
                    api(new AccessTokenRequest()
                            .setGrantType("client_credentials")
                            .setClientId(api_key)
                            .setClientSecret(secret_key)

                    ).request(new OnHttpListener<AccessTokenBean>() {
                @Override
                public void onSucceed(AccessTokenBean itemBean) {
                    // Copies the response fields into a new bean before serialising it.
                    // createAsrTask later reads this cached JSON back to get the access token.
                    AccessTokenBean accessTokenBean = new AccessTokenBean();
                    accessTokenBean.setRefresh_token(itemBean.getRefresh_token());
                    accessTokenBean.setAccess_token(itemBean.getAccess_token());
                    accessTokenBean.setExpires_in(itemBean.getExpires_in());
                    accessTokenBean.setScope(itemBean.getScope());
                    accessTokenBean.setSession_key(itemBean.getSession_key());
                    accessTokenBean.setSession_secret(itemBean.getSession_secret());
                    String tokenJson = GsonUtils.toJson(accessTokenBean);

                    //把请求后的token存入缓存
                    CacheToolsUtil.getInstance().putString("token", tokenJson);
                    //添加token存入时间戳
                    CacheToolsUtil.getInstance().putLong("time", System.currentTimeMillis());

                }

                @Override
                public void onFail(Exception e) {
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text after the last "/" as the file name, picks a reader by extension and strips
     * the extension to use as the title. Example: "/storage/Docs/scene.docx" gives the title
     * "scene" and is read by WordUtil.readWordDocx. Any other extension leaves both strings empty
     * and ends with the failure toast. The title is filled in only when the title field is blank,
     * and the text is appended to any existing content.
     */
    private void importFileText(String fullFilePath) {
        if(fullFilePath.equals("")) {
            toast(R.string.failed_to_get_file);
            return;
        }

        String[] array = fullFilePath.split("/");
        String fullFileName = array[array.length - 1];
        String importFileName = "";
        String importFileText = "";

        // The substring lengths match each suffix: 4 characters for ".txt", ".doc" and ".pdf", and
        // 5 for ".docx".
        if (fullFileName.endsWith(".txt")) {
            importFileName = fullFileName.substring(0, fullFileName.length() - 4);
            importFileText = FileTranscodingUtil.convertCodeAndGetText(fullFilePath);
        } else if (fullFileName.endsWith(".docx")) {
            importFileName = fullFileName.substring(0, fullFileName.length() - 5);
            importFileText = WordUtil.readWordDocx(fullFilePath);
        } else if (fullFileName.endsWith(".doc")) {
            importFileName = fullFileName.substring(0, fullFileName.length() - 4);
            importFileText = WordUtil.readWordDoc(fullFilePath);
        } else if (fullFileName.endsWith(".pdf")) {
            importFileName = fullFileName.substring(0, fullFileName.length() - 4);
            importFileText = WordUtil.readPDF(getContext(), fullFilePath);
        }

        // Keeps a title the user has already typed.
        if (!importFileName.equals("") && "".equals(labelNameEdit.getText().toString().trim())) {
            labelNameEdit.setText(importFileName);
        }

        if (!importFileText.equals("")) {
            if ("".equals(lineContentEdit.getText().toString().trim())) {
                lineContentEdit.setText(importFileText);
            } else {
                // A newline separates the existing content from the imported text.
                lineContentEdit.setText(lineContentEdit.getText() + "\n" + importFileText);
            }
            toast(R.string.common_imported_successfully);
        } else {
            toast(R.string.failed_to_get_file);
        }
    }

    /**
     * Runs on every onResume and acts only on ACTION_VIEW intents. It resolves the URI to a path
     * and records it as a new file only if both the path and the intent instance differ from the
     * last ones seen. Then a VIP user gets an immediate import, a logged-in non-VIP user gets the
     * pay dialog, and a logged-out user is sent to login once with the path held. A null URI or a
     * failed path lookup is caught, and the flow continues with the previous filePath.
     */
    private void handleViewIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action!= null && action.equals(Intent.ACTION_VIEW)) {
            try {
                Uri uri = intent.getData();
                String URL = Uri.decode(uri.getEncodedPath());
                String filepath = PathUtils.getPath(getContext(), uri);
                // On a second onResume with the same intent, pendingIntent == intent, so nothing
                // is reset and login is not requested again.
                if (!filePath.equals(filepath) && pendingIntent != intent) {
                    pendingIntent = intent;
                    filePath = filepath;
                    shouldRequestLogin = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())) {
                if(UserInfoConfig.getInstance().getIsVip() == 1){
                    //是开通会员
                    if(!"".equals(filePath)) { //filePath 此时是上下文获取的文件地址
                        importFileText(filePath); //导入上下文开通的文档
                        filePath = "";
                    }
                }else {
                    //不是开通会员
                    // A file parked for after login already got its pay dialog from checkActivationAndImport.
                    if(!"".equals(filePath) && !filePath.equals(pendingVipFilePath)) {
                        //弹框提示开通
                        new PayDialogs.PayDialog(getContext())
                                .showLinesTurnDialog()
                                .setListener(new PayDialogs.PayDialogListener() {
                                    @Override
                                    public void onDismiss(Dialog2 dialog) {
                                        //取消开通 清空filePath
                                        filePath = "";
                                    }

                                    @Override
                                    public void onOpenVipCenter(Dialog2 dialog) {
                                        //点击开通
                                        pendingVipFilePath = filePath;
                                        //修改为失败态
                                        isActivated = false;
                                    }

                                    @Override
                                    public void onClose(Dialog2 dialog) {

                                    }
                                }).show();
                    }
                }
            } else {   //用户未登录
                // Clearing the flag stops every later onResume from relaunching login. The held
                // path lets checkActivationAndImport import the file once onRestart runs after
                // login, provided the user is VIP.
                if (shouldRequestLogin) {
                    toast(getString(R.string.please_login_account));
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra("videoToLoginMark", 4);
                    startActivityForResult(loginIntent, 100);
                    shouldRequestLogin = false;
                    pendingVipFilePath = filePath;
                }
            }
        }
    }

    /**
     * Builds an ffmpeg argument array that converts the input into raw signed 16-bit little-endian
     * mono PCM at 16000 Hz in pcmVideo.pcm on external storage, with -y overwriting any earlier
     * output. The command is split on single spaces, so each space-separated token becomes one
     * argument; pickVideo builds the same command inline.
     */
    @org.jetbrains.annotations.NotNull
    private String[] buildFfmpegArgs(String FilePath) {
        //create target file path using system save path
        String pcmPath = Environment.getExternalStorageDirectory() + "/pcmVideo.pcm";
        String cmd = "ffmpeg -y -i " + FilePath + " -acodec pcm_s16le -f s16le -ac 1 -ar 16000 " + pcmPath;
        Log.i("getPcm", "=" + cmd);
        return cmd.split(" ");
    }

    /**
     * Collects each listed permission that is not granted, and for each missing one also runs
     * requestRecordAudio. The collected ones are then requested in a single call with request code
     * 123.
     */
    private void requestPermissions() {
        String[] strPermissions = {
                "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.INTERNET",
                "android.permission.WRITE_EXTERNAL_STORAGE",
        };
        List<String> permissionsList = new ArrayList<>();
        for (int i = 0; i < strPermissions.length; i++) {
            String s = strPermissions[i];
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(s);
                requestRecordAudio();
            }
        }
        if (!permissionsList.isEmpty()) {
            String[] strings = new String[permissionsList.size()];
            androidx.core.app.ActivityCompat.requestPermissions(this, permissionsList.toArray(strings), 123);
        }
    }

    /**
     * MediaPlayer.getDuration reports milliseconds, so the limit is 10 * 60 * 1000 = 600000. A 9
     * min 30 s clip (570000) passes; an 11-minute clip (660000) does not.
     */
    private boolean isAudioUnderTenMinutes(String path) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        double timeSecond = mp.getDuration();
        Log.i("duration", "音频的时间 = " + (int) timeSecond);
        mp.release();
        //过滤掉时间大于10分钟的视频
        if (timeSecond < 10 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Handles the first selected video. It shows a non-cancellable progress dialog and rejects
     * clips of ten minutes or more. Otherwise, if external storage is mounted, ffmpeg converts the
     * clip to 16 kHz mono PCM while reporting progress, and on completion a PcmTask submits the
     * PCM file for recognition.
     */
    private void pickVideo() {
        VideoSelectActivity.start(this, new VideoSelectActivity.OnVideoSelectListener() {

            @Override
            public void onSelected(List<VideoSelectActivity.VideoBean> data) {
                //是否满足条件：时间10分钟
                final ProgressDialog.Builder load = new ProgressDialog.Builder(getContext());
                load.setCancelable(false);
                load.setProgress(0);
                load.show();
                String videoPath = data.get(0).toString();
                if (!isAudioUnderTenMinutes(videoPath)) {
                    toast("视频转台词功能暂不支持10分钟以上视频");
                    load.dismiss();
                } else {
                    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                        //create target file path using system save path
                        String pcmPath = Environment.getExternalStorageDirectory() + "/pcmVideo.pcm";
                        String cmd = "ffmpeg -y -i " + videoPath + " -acodec pcm_s16le -f s16le -ac 1 -ar 16000 " + pcmPath;
                        String[] commands = cmd.split(" ");
                        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new org.reactivestreams.Subscriber<RxFFmpegProgress>() {
                            @Override
                            public void onSubscribe(org.reactivestreams.Subscription subscription) {
                                // Requesting Long.MAX_VALUE asks for unbounded demand, so every
                                // progress event is delivered without further request calls.
                                subscription.request(Long.MAX_VALUE);
                            }

                            @Override
                            public void onNext(RxFFmpegProgress item) {
                                load.setProgress(item.progress);
                            }

                            @Override
                            public void onError(Throwable fault) {
                                load.dismiss();
                                // Stops the ffmpeg run after a failure before the error toast is
                                // shown.
                                RxFFmpegInvoke.getInstance().exit();
                                toast("视频处理失败，请重试...");
                            }

                            @Override
                            public void onComplete() {
                                load.dismiss();
                                // A fresh task is needed each time because an AsyncTask instance
                                // can only be executed once.
                                pcmTask = new PcmTask();
                                pcmTask.context = AddLinesActivity.this.getContext();
                                pcmTask.execute(pcmPath);
                            }
                        });
                    } else {
                        toast("尚未授予存储权限，请手动授予存储权限");
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Shows a loading dialog on the UI thread, starts the recognition request from the background
     * thread, and on the UI thread picks the success or failure toast from the returned flag.
     */
    public class PcmTask extends AsyncTask<String, Integer, Boolean> {

        public boolean flag = false;
        public Context context = null;
        public LoadingDialog.Builder loadingDialog;

        @Override
        public void onPreExecute() {
            loadingDialog = new LoadingDialog.Builder(AddLinesActivity.this.getContext());
            loadingDialog.show();
        }


        /**
         * createAsrTask only enqueues an HTTP request, so this method returns flag before any
         * server response arrives.
         */
        @Override
        public Boolean doInBackground(String... params) {
            String path = params[0];
            Log.i("Pcmpath", " = " + path);
            createAsrTask(path);

            return flag;
        }


        @Override
        public void onPostExecute(Boolean flag) {
            super.onPostExecute(flag);
            loadingDialog.dismiss();
            if (flag) {
                toast("视频转台词成功");
            } else {
                toast("视频转台词失败");
            }
        }

    }

    /**
     * Reads the access token cached by fetchAccessToken and posts a recognition-task creation
     * request in pcm format at rate 16000, the same rate ffmpeg writes with -ar 16000. On success
     * it passes the returned task id and the same token to queryTaskStatus.
     */
    private void createAsrTask(String pcm) {
        Log.i("pcm", "pcm = " + pcm);
        AccessTokenBean accessTokenBean = GsonUtils.fromJson(CacheToolsUtil.getInstance().getString("token"), AccessTokenBean.class);
        String requestTokenId = accessTokenBean.getAccess_token();

        Log.i("token", "requestTokenId loaded");

        com.hjq.http.EasyHttp.post(this).
                api(new AsrCreateRequest()
                        .setAccessToken(requestTokenId)
                        .setSpeechUrl("https://platform.bj.bcebos.com/sdk%2Fasr%2Fasr_doc%2Fdoc_download_files%2F16k.pcm")
                        .setFormat("pcm")
                        .setPid(80001)
                        .setRate(16000)

                ).request(new OnHttpListener<TaskStatusBean>() {
            @Override
            public void onSucceed(TaskStatusBean queryBean) {
                queryTaskStatus(queryBean.getTaskId(), requestTokenId);
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    }

    /**
     * Shows an explanation hint for 3 * 60 * 1000 = 180000 ms while XXPermissions asks for
     * RECORD_AUDIO. The hint is dismissed on either outcome, and a permanent denial sends the user
     * to the system permission page.
     */
    private void requestRecordAudio() {
        Dialog2 dialog = new HintDialogs.HintDialog(getContext())
                .setMessage("权限使用说明: \n需要使用麦克风权限来接收语音输入识别")
                .setDuration(3 * 60 * 1000)
                .create();
        dialog.show();

        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .request(new com.hjq.permissions.OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        dialog.dismiss();
                        if (never) {
                            toast("被永久拒绝授权，请手动授予录音权限");
                            XXPermissions.startPermissionActivity(AddLinesActivity.this, permissions);
                        } else {
                            toast("获取录音权限失败");
                        }
                    }
                });
    }

    /**
     * Sends "asr.start" with the JSON {"accept-audio-volume":false}. Recognised text then arrives
     * through onEvent until stopSpeech or a cancel.
     */
    private void startSpeech() {
        toast("按住 说话");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accept-audio-volume", false);
        String json = new JSONObject(params).toString();
        eventManager.send("asr.start", json, null, 0, 0);
    }

    /**
     * Ends audio capture. A final result may still come through onEvent afterwards.
     */
    private void stopSpeech() {
        eventManager.send("asr.stop", null, null, 0, 0);
    }

    /**
     * Each return to the foreground re-checks an opened file and refreshes the login/VIP flags the
     * speech button relies on.
     */
    @Override
    public void onResume() {
        super.onResume();
        handleViewIntent();
        refreshLoginState();
    }

    private void refreshLoginState() {
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())) {
            isLoggedIn = true;
            if(UserInfoConfig.getInstance().getIsVip() == 1){
                isVip = true;
            }
        }
    }

    /**
     * editLinesCode 0 means edit mode (the default of 1 means add), and videoCode 5 means the
     * fields are filled from video text. code carries the mode to analytics as 0 for add, 1 for
     * edit and 5 for video. Example: startEditLines(ctx, json, 0, 2, 3) opens edit mode with
     * folderIndex 2 and lineBoxIndex 3, and logs mode "1". The method also creates the speech
     * recognizer and the hold-to-talk handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData() {
        Intent intent = getIntent();
        boolean noviceGuide = intent.getBooleanExtra("thisIsANoviceGuide", false);
        int videoCode = intent.getIntExtra("videoCode", -1);
        int code = 0;
        if (intent.getIntExtra("editLinesCode", 1) == code) {
            isEditMode = true;
            folderIndex = intent.getIntExtra("folderTwo", -1);
            lineBoxIndex = intent.getIntExtra("linesBoxTwo", -1);
            String jsonString = intent.getStringExtra("editLines");
            ScriptLine lineBox = GsonUtils.fromJson(jsonString, new com.google.gson.reflect.TypeToken<ScriptLine>() {}.getType());
            titleBar.setTitle(R.string.edit_lines);
            labelNameEdit.setText(lineBox.getLineTitle());
            lineContentEdit.setText(lineBox.getLineData());
            originalTitle = lineBox.getLineTitle();
            originalContent = lineBox.getLineData();
            code = 1;
        }
        if (videoCode == 5) {
            isEditMode = false;
            titleBar.setTitle(R.string.edit_lines);
            labelNameEdit.setText(intent.getStringExtra("videoLinesTitle"));
            lineContentEdit.setText(intent.getStringExtra("videoLinesText"));
            // Used once: onRestart must not put the video text back over the user's edits.
            intent.removeExtra("videoCode");
            code = 5;
        }
        if (noviceGuide) {
            addLinesLayout.setVisibility(View.VISIBLE);
            beginnerGuideEndLayout.setVisibility(View.VISIBLE);
            // Returning true consumes every touch, so the form underneath cannot be used while the
            // guide is showing.
            addLinesLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            beginnerEndImage.setOnClickListener(view -> {
                beginnerGuideEndLayout.setVisibility(View.GONE);
                addLinesLayout.setVisibility(View.GONE);
                // The guide flag is cleared on the intent so later reads of it see false.
                intent.putExtra("thisIsANoviceGuide", false);
                finish();
                startActivity(VipCenterActivity.class);
            });
        }
        // 初始化EventManager类并注册自定义输出事件
        eventManager = EventManagerFactory.create(this, "asr");
        eventManager.registerListener(this);
        // Pressing starts recognition and releasing stops it. Without VIP a pay dialog is shown
        // instead, and without login the login screen opens. The permission request does not
        // block, so recording starts straight away. Release only stops when logged in and VIP, the
        // same condition under which the press created recordingDialog.
        speechButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isLoggedIn) {
                            if (isVip) {
                                if (!XXPermissions.isGranted(AddLinesActivity.this.getContext(), "android.permission.RECORD_AUDIO")) {
                                    requestRecordAudio();
                                }
                                recordingDialog = new RecordingDialog.Builder(getContext());
                                recordingDialog.show();
                                startSpeech();
                            } else {
                                new PayDialogs.PayDialog(getContext())
                                        .showLinesTurnDialogWithText()
                                        .show();
                            }

                        } else {
                            toast( getString(R.string.please_login_account));
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            intent.putExtra("videoToLoginMark", 4);
                            startActivityForResult(intent, 100);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if(isLoggedIn && isVip) {
                            recordingDialog.stopRecording();
                            recordingDialog.dismiss();
                            stopSpeech();
                        }
                        break;
                    // Other actions, such as move and cancel, are reported as not handled.
                    default:
                        return false;
                }
                return true;
            }
        });

        // Logs the mode chosen above (0 add, 1 edit, 5 video) with the screen-open event.
        SocialShare.recordEvent(getContext(), "addline_act", MapUtils.newHashMap(
                Pair.create("mode", String.valueOf(code))));
    }

    /**
     * Snapshot of the line being edited, taken in initData, so onBackPressed can tell whether it
     * changed.
     */
    public String originalTitle = "";
    public String originalContent = "";

    /**
     * In edit mode it asks to save only when an original value is non-empty per
     * StringUtils.isNotEmpty and differs from the field (title compared trimmed, content
     * untrimmed). In add mode it asks whenever either field has text. Choosing save calls
     * onRightClick, which finishes only when both fields are filled; otherwise it shows a toast
     * and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (isEditMode) {
            if ((StringUtils.isNotEmpty(originalTitle, true) && !originalTitle.equals(labelNameEdit.getText().toString().trim()))
                    || (StringUtils.isNotEmpty(originalContent, true) && !originalContent.equals(lineContentEdit.getText().toString()))) {
                new MessageDialog.MessageDialogBuilder(getContext())
                        .setMessageText(getString(R.string.save_tips))
                        .setCancel(getString(R.string.do_not_save))
                        .setConfirm(getString(R.string.save))
                        .setButtonListener(new MessageDialog.MessageButtonListener() {
                            @Override
                            public void onCancel(Dialog2 dialog) {
                                AddLinesActivity.this.finish();
                            }
                            @Override
                            public void onConfirm(Dialog2 dialog) {
                                onRightClick(getRightView());
                            }

                })
                        .show();
            } else {
                super.onBackPressed();
            }
        } else {
            if (!TextUtils.isEmpty(labelNameEdit.getText().toString().trim())
                    || !TextUtils.isEmpty(lineContentEdit.getText().toString())) {
                new MessageDialog.MessageDialogBuilder(getContext())
                        .setMessageText(getString(R.string.save_tips))
                        .setCancel(getString(R.string.do_not_save))
                        .setConfirm(getString(R.string.save))
                        .setButtonListener(new MessageDialog.MessageButtonListener() {
                            @Override
                            public void onCancel(Dialog2 dialog) {
                                AddLinesActivity.this.finish();
                            }
                            @Override
                            public void onConfirm(Dialog2 dialog) {
                                onRightClick(getRightView());
                            }

                        })
                        .show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The document button records the current content length before the import screen opens, so
     * onRestart can tell whether imported text was added. The character-lines button is debounced
     * and closes this screen. Each analytics event is logged whether or not the user is logged in.
     */
    @Override
    public void onClick(View v) {
        if (v == documentButton) {
            if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())) {
                importBaseLength = lineContentEdit.getText().toString().trim().length();
                Intent linesDrawer = new Intent(this, ImportDocumentsActivity.class);
                linesDrawer.putExtra("returnLineType", 0);
                startActivity(linesDrawer);
            } else {
                toast(getString(R.string.please_login_account));
                Intent linesShoot = new Intent(getContext(), LoginActivity.class);
                linesShoot.putExtra("videoToLoginMark", 4);
                getActivity().startActivityForResult(linesShoot, 100);
            }
            SocialShare.recordEvent(getContext(), "addlines_doc", MapUtils.newHashMap());
        }
        if (v == characterLinesButton) {
            if (AntiDuplicateClickUtil.isNotFastClick()) {
                Intent intent = new Intent(this, CharacterLinesActivity.class);
                startActivity(intent);
                finish();
            }
            SocialShare.recordEvent(getContext(), "addlines_role", MapUtils.newHashMap());
        }
        if (v == videoButton) {
            startActivity(new Intent(this, VideoTurnActivity.class));
            SocialShare.recordEvent(getContext(), "addlines_video", MapUtils.newHashMap());
        }
    }

    /**
     * Cancels recognition and unregisters this listener before super.onDestroy, so no recognizer
     * callbacks reach a destroyed screen.
     */
    @Override
    public void onDestroy() {
        eventManager.send( "asr.cancel", "{}", null, 0, 0);
        eventManager.unregisterListener(this);
        super.onDestroy();

    }

    /**
     * Only "asr.partial" events whose JSON contains the "final_result" key are used; intermediate
     * partial results are ignored. With a best_result of "hello", "hello\n" is appended to the
     * content. A JSON parse failure leaves result null, and nothing is appended.
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        String result = null;
        if (name.equals("asr.partial") && params.contains("\"final_result\"")) {
            try {
                JSONObject json = new JSONObject(params);
                result = json.getString("best_result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (result != null) {
            lineContentEdit.append(result + "\n");
        }
    }

    /**
     * setIntent makes later getIntent calls in onRestart and handleViewIntent see the new extras.
     * When the activity was stopped, onRestart runs before onNewIntent and so read the old intent;
     * restartPending replays it here with the new one.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        this.setIntent(intent);
        if(restartPending)
        {
            this.onRestart();
            restartPending = false;
        }
    }

    /**
     * Cancels recognition when the screen leaves the foreground, so capture does not continue in
     * the background.
     */
    @Override
    public void onPause() {
        eventManager.send("asr.cancel", "{}", null, 0, 0);
        super.onPause();
    }

    /**
     * judgmentCode 5 merges an imported file into the fields. If both fields are empty, both are
     * set. With only a title, the content is set. With only content, the title is set and the text
     * appended. With both filled, the text is appended. videoCode 5 replaces both fields with the
     * video text. Each extra is removed after use so the next restart does not apply it again.
     * With neither extra, restartPending is set for onNewIntent. Every path ends in
     * checkActivationAndImport.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Intent outer = getIntent();
        int import_code = outer.getIntExtra("judgmentCode", -1);
        int video_code = outer.getIntExtra("videoCode", -1);

        if (import_code == 5) {
            String fileTitle = outer.getStringExtra("fileName");
            String fileText = outer.getStringExtra("fileContent");
            String cacheTitle = labelNameEdit.getText().toString().trim();
            String cacheText = lineContentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(cacheTitle) && TextUtils.isEmpty(cacheText)) {
                labelNameEdit.setText(fileTitle);
                lineContentEdit.setText(fileText);
            } else if(!TextUtils.isEmpty(cacheTitle) && TextUtils.isEmpty(cacheText)){
                lineContentEdit.setText(fileText);
            } else if (TextUtils.isEmpty(cacheTitle) && !TextUtils.isEmpty(cacheText)) {
                labelNameEdit.setText(fileTitle);
                // Imported text is joined directly, with no newline, unlike importFileText.
                lineContentEdit.setText(lineContentEdit.getText() + fileText);
            } else if(!TextUtils.isEmpty(cacheTitle) && !TextUtils.isEmpty(cacheText)) {
                lineContentEdit.setText(lineContentEdit.getText() + fileText);
            }

            if (lineContentEdit.getText().toString().trim().length() > importBaseLength) {
                toast(R.string.common_imported_successfully);
            }
            // Removing the extra lets a later plain restart skip this branch.
            outer.removeExtra("judgmentCode");
        } else if (video_code == 5) {
            isEditMode = false;
            titleBar.setTitle(R.string.edit_lines);
            labelNameEdit.setText(outer.getStringExtra("videoLinesTitle"));
            lineContentEdit.setText(outer.getStringExtra("videoLinesText"));
            outer.removeExtra("videoCode");
        } else {
            restartPending = true;
        }
        checkActivationAndImport();
    }

    //保存台词
    @Override
    @ClickTrack
    public void onRightClick(View v) {
        String titleText = labelNameEdit.getText().toString().trim();
        String contentText = lineContentEdit.getText().toString();
        if ((!TextUtils.isEmpty(titleText) && !(TextUtils.isEmpty(contentText)))) {
            // Opened from another app, Home may not have loaded the lines in this process.
            if (LineFragment.lineBoxes == null) {
                LineFragment.lineBoxes = GsonUtils.fromJson(CacheToolsUtil.getInstance().getString("lineBoxData"), new com.google.gson.reflect.TypeToken<List<List<ScriptLine>>>() {}.getType());
            }
            if (isEditMode) {
                //修改指定的文件夹和台词
                if (folderIndex >= 0 && lineBoxIndex >= 0) {
                    // The replacement happens only when the folder index falls inside the list;
                    // otherwise the unchanged list is still written back.
                    if(LineFragment.lineBoxes.size() > folderIndex) {
                        LineFragment.lineBoxes.get(folderIndex).set(lineBoxIndex, new ScriptLine(0, titleText, contentText));
                    }
                }
                String lineBoxData = GsonUtils.toJson(LineFragment.lineBoxes);
                CacheToolsUtil.getInstance().putString("lineBoxData", lineBoxData);
            } else {
                LineFragment.lineBoxes.get(LineFragment.currentFolderIndex).add(0, new ScriptLine(0, titleText, contentText));
                String lineBoxData = GsonUtils.toJson(LineFragment.lineBoxes);
                CacheToolsUtil.getInstance().putString("lineBoxData", lineBoxData);
            }

            CacheToolsUtil.getInstance().putBoolean("firstEnter", true);
            toast(R.string.common_successfully_saved);
            //获取输入法管理器
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            //如果当前软键盘是连接状态
            if (imm.isAcceptingText()){
                // The keyboard is hidden while the focused view still has a window token, before
                // finish() tears the window down.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
            }
            finish();

        } else {
            toast(R.string.label_or_content_cannot_be_empty);
        }
    }

    /**
     * editLinesCode 0 opens edit mode; editLines is the ScriptLine JSON that initData parses, and
     * folderTwo/linesBoxTwo become folderIndex/lineBoxIndex.
     */
    public static void startEditLines(Context context, String editLines, int editLinesCode, int folderTwo, int linesBoxTwo) {
        Intent starter = new Intent(context, AddLinesActivity.class);
        starter.putExtra("editLines", editLines);
        starter.putExtra("editLinesCode", editLinesCode);
        starter.putExtra("folderTwo", folderTwo);
        starter.putExtra("linesBoxTwo", linesBoxTwo);
        context.startActivity(starter);
    }

    /**
     * These extras are read by onRestart, where judgmentCode 5 triggers the title/content merge.
     */
    public static void startWithImportedFile(Context context, String importedFileText, String importedFileTitle, int judgmentCode) {
        Intent starter = new Intent(context, AddLinesActivity.class);
        starter.putExtra("judgmentCode", judgmentCode);
        starter.putExtra("fileName", importedFileTitle);
        starter.putExtra("fileContent", importedFileText);
        context.startActivity(starter);
    }

    /**
     * A true noviceGuide makes initData show the guide overlay.
     */
    public static void startNoviceGuide(Context context, boolean noviceGuide) {
        Intent starter = new Intent(context, AddLinesActivity.class);
        starter.putExtra("thisIsANoviceGuide", noviceGuide);
        context.startActivity(starter);
    }

    /**
     * MessageCallback messages are shown as toasts.
     */
    @Override
    public void showMessage(String message) {
        toast(message);
    }

    /**
     * Second step after createAsrTask: it posts a status query for the created task id using the
     * same access token.
     */
    private void queryTaskStatus(String task_id, String token) {
        Log.i("task_id", " = " + task_id);
        com.hjq.http.EasyHttp.post(this).
                api(new AsrQueryRequest()
                        .setAccessToken(token)
                        .setTaskIds(task_id)
                ).request(new OnHttpListener<PlaceholderBean>() {
            @Override
            public void onSucceed(PlaceholderBean queryBean) {

            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

}
