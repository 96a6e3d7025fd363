/*
 * Remote-control screen for a Bluetooth link: each control button vibrates and sends a fixed
 * command string through the shared BluetoothUtil instance, and replies come back as local
 * broadcasts that bluetoothReceiver turns into changes to the status label, the AI tint, the start
 * label and short readouts. initData registers that receiver and onDestroy unregisters it, so
 * broadcasts are handled for the whole span between them, including while the fragment is paused.
 * onResume redraws the connection label and sends CODE_CHECK. The scrolling flag is changed only
 * by received scroll codes and decides whether the start button sends pause or resume.
 */
package app.home.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvifen.tele.ui.activity.BluetoothConnectActivity;
import com.ralvifen.tele.ui.activity.BluetoothHelpActivity;
import com.ralvifen.tele.ui.activity.BluetoothPushActivity;
import com.ralvifen.tele.ui.activity.BluetoothWaitActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.LoginActivity;
import com.ralvifen.tele.utils.BluetoothUtil;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.xq.tele.R;

import com.hjq.toast.ToastUtils;
import app.main.core.base.BaseActivityFragment;
import app.model.response.UserInfoConfig;
import app.client.main.ui.dialog.BluetoothGuideDialog;
import app.client.main.ui.dialog.BluetoothOptionDialog;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.PayDialogs;

import java.util.Timer;
import java.util.TimerTask;

public final class BluetoothControlFragment extends BaseActivityFragment<HomeActivity> implements View.OnClickListener {

    public static final String TAG = "ControlFragment";

    public TextView statusText;


    public ImageButton helpButton;
    public ImageButton aiButton;
    public ImageButton againButton;
    public ImageButton listButton;
    public ImageButton leftButton;
    public ImageButton rightButton;
    public ImageButton upButton;
    public ImageButton downButton;
    public TextView startButton;
    public ImageButton fontSizeDownButton;
    public ImageButton fontSizeUpButton;
    public ImageButton speedDownButton;
    public ImageButton speedUpButton;

    public TextView fontSizeText;
    public TextView speedText;
    public ImageView fontSizeIcon;
    public ImageView speedIcon;

    /**
     * Mirrors the remote play state, not the last button press: initData sets it true, and only
     * CODE_SCROLL_PAUSING and CODE_SCROLL_PLAYING change it afterwards, so pressing start twice
     * before any reply sends CODE_PAUSE both times.
     */
    public boolean scrolling;

    /**
     * Each timer holds the pending task that hides its readout; processCode cancels and replaces
     * it on every new message, and onDestroy cancels whatever is left.
     */
    public Timer fontTimer;
    public Timer speedTimer;

    /**
     * Set in initData; vibrateFeedback dereferences it, so button clicks are expected only after
     * initData has run.
     */
    public Vibrator vibrator;

    public static BluetoothControlFragment newInstance() {
        return new BluetoothControlFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_control;
    }

    @Override
    public void initView() {
        statusText = findViewById(R.id.bluetooth_status_text);

        helpButton = findViewById(R.id.control_help_btn);
        aiButton = findViewById(R.id.ai_btn);
        againButton = findViewById(R.id.again_btn);
        listButton = findViewById(R.id.list_btn);
        leftButton = findViewById(R.id.left_btn);
        rightButton = findViewById(R.id.right_btn);
        upButton = findViewById(R.id.up_btn);
        downButton = findViewById(R.id.down_btn);
        startButton = findViewById(R.id.start_btn);
        fontSizeDownButton = findViewById(R.id.font_size_down_btn);
        fontSizeUpButton = findViewById(R.id.font_size_up_btn);
        speedDownButton = findViewById(R.id.speed_down_btn);
        speedUpButton = findViewById(R.id.speed_up_btn);

        fontSizeIcon = findViewById(R.id.font_size_icon);
        speedIcon = findViewById(R.id.speed_icon);
        fontSizeText = findViewById(R.id.font_size_text);
        speedText = findViewById(R.id.speed_text);

        // The VIP tag is not kept as a field; its click opens the manual pay dialog directly
        // instead of going through onClick.
        findViewById(R.id.bluetooth_viptag)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                new PayDialogs.PayDialog(BluetoothControlFragment.this.getContext())
                        .showManualDialog()
                        .show();

            }
        });

        // The status label is registered too, so tapping it reaches the login and connect branch
        // at the top of onClick.
        setOnClickListener(statusText, helpButton, aiButton, againButton, listButton, leftButton, rightButton, upButton, downButton, startButton,
                fontSizeDownButton, fontSizeUpButton, speedDownButton, speedUpButton);
    }

    @Override
    public void initData() {
        // The label starts as "pause" to match the assumed scrolling state until a CODE_SCROLL_*
        // reply corrects both.
        scrolling = true;
        startButton.setText(getString(R.string.control_pause));

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // These four action strings must match the case labels in bluetoothReceiver exactly, or
        // the broadcast is filtered out or ignored.
        intentFilter.addAction("ACTION_BLUETOOTH_CONNECTED");
        intentFilter.addAction("ACTION_BLUETOOTH_CONNECT_FAILED");
        intentFilter.addAction("ACTION_BLUETOOTH_DISCONNECTED");
        intentFilter.addAction("ACTION_BLUETOOTH_RECEIVE_DATA");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(bluetoothReceiver, intentFilter);

        // The guide appears on every entry while this stored flag reads true; the flag is only
        // read here.
        if(CacheToolsUtil.getInstance()
                .getBoolean("firstEntryBluetoothForBeginners")){
            //第一次进入蓝牙控制页面，弹出新手指引
            new BluetoothGuideDialog.Builder(getContext()).show();

        }

        // The service is looked up from the host activity, so this needs the fragment to be
        // attached when initData runs.
        vibrator = (Vibrator) getAttachActivity().getSystemService(Context.VIBRATOR_SERVICE);

    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts whatever the base class reports for this screen.
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onDestroy() {
        //注销广播
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(bluetoothReceiver);
        // A readout still waiting to hide would reach the screen after it is gone.
        if (fontTimer != null) {
            fontTimer.cancel();
        }
        if (speedTimer != null) {
            speedTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tapping the status label has four outcomes: no token opens login; connected as server
        // reopens the wait screen through startBluetoothConnect; connected otherwise opens
        // BluetoothConnectActivity; not connected shows the option dialog.
        if(v == statusText){
            if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())) {

                if(BluetoothUtil.getInstance().isConnected()){
                    if(BluetoothUtil.getInstance().isServer()){
                        startBluetoothConnect();
                    } else {
                        startActivity(BluetoothConnectActivity.class);
                    }

                } else {
                    // Only the controlled option gets a handler here; it starts the wait screen
                    // and then dismisses the dialog.
                    new BluetoothOptionDialog.Builder(getContext())
                            .setOnClickListener(R.id.bluetooth_controlled_option, (dialog, view) -> {
                                startBluetoothConnect();
                                dialog.dismiss();
                            })
                            .show();

                }

            } else {
                ToastUtils.show(getString(R.string.please_login_account));
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("videoToLoginMark", 0);
                // Started from the host activity, so the result for request code 100 is delivered
                // to HomeActivity rather than to this fragment.
                getAttachActivity().startActivityForResult(intent, 100);
            }


        } else if(v == helpButton){
            startActivity(BluetoothHelpActivity.class);

        } else if(v == aiButton){
            // Every control button except help vibrates first; the list button then opens the push
            // screen instead of sending a code.
            vibrateFeedback();
            BluetoothUtil.getInstance().sendData("CODE_AI");

        } else if(v == againButton){
            vibrateFeedback();
            BluetoothUtil.getInstance().sendData("CODE_RESTART");

        } else if(v == listButton){
            vibrateFeedback();
            startActivity(BluetoothPushActivity.class);

        } else if(v == leftButton){
            vibrateFeedback();
            BluetoothUtil.getInstance().sendData("CODE_LEFT");

        } else if(v == rightButton){
            vibrateFeedback();
            BluetoothUtil.getInstance().sendData("CODE_RIGHT");

        } else if(v == upButton){
            vibrateFeedback();
            BluetoothUtil.getInstance().sendData("CODE_UP");

        } else if(v == downButton){
            vibrateFeedback();
            BluetoothUtil.getInstance().sendData("CODE_DOWN");

        } else if(v == startButton){
            vibrateFeedback();
            // The code sent depends on the last reported state: after CODE_SCROLL_PAUSING arrives,
            // scrolling is false, the label reads "start" and the next press sends CODE_RESUME.
            if(scrolling){
                BluetoothUtil.getInstance().sendData("CODE_PAUSE");
            } else{
                BluetoothUtil.getInstance().sendData("CODE_RESUME");
            }

        } else if(v == fontSizeDownButton){
            vibrateFeedback();
            BluetoothUtil.getInstance().sendData("CODE_FONT_DOWN");

        } else if(v == fontSizeUpButton){
            vibrateFeedback();
            BluetoothUtil.getInstance().sendData("CODE_FONT_UP");

        } else if(v == speedDownButton){
            vibrateFeedback();
            BluetoothUtil.getInstance().sendData("CODE_SPEED_DOWN");

        } else if(v == speedUpButton){
            vibrateFeedback();
            BluetoothUtil.getInstance().sendData("CODE_SPEED_UP");

        }
    }

    @Override
    public void onResume() {
        // The label is redrawn from the live connection state on each resume, and CODE_CHECK is
        // sent each time; any reply comes back through bluetoothReceiver into processCode.
        updateStatus(BluetoothUtil.getInstance().isConnected());
        BluetoothUtil.getInstance().sendData("CODE_CHECK");
        super.onResume();

    }

    private void startBluetoothConnect(){
        // The result arrives in the callback; any result code other than RESULT_OK leaves the
        // current tab and dialogs untouched.
        startActivityForResult(BluetoothWaitActivity.class, (resultCode, data) -> {
            // Only RESULT_OK switches the tab and may show the connected dialog. This requires
            // the host to be a HomeActivity.
            if (resultCode == Activity.RESULT_OK) {
                getAttachActivity().selectTab(R.id.home_lines);
                if(CacheToolsUtil.getInstance().getBoolean("firstConnectedBluetoothForBeginners")){

                    new MessageDialog.MessageDialogBuilder(getAttachActivity())
                            .setTitle(getString(R.string.bluetooth_dialog_title))
                            .setMessageText(getString(R.string.bluetooth_connected_dialog_message))
                            .setConfirm(getString(R.string.common_confirm))
                            .show();
                }
            }
        });
    }

    private void vibrateFeedback(){
        // 震动50ms
        vibrator.vibrate(50);
    }

    /**
     * True shows the green icon, connected text and green colour; false shows the red icon,
     * disconnected text and red colour.
     */
    private void updateStatus(boolean status){
        if(status){
            Drawable drawable = getDrawable(R.mipmap.bluetooth_icon_green);
            // 设置图标大小
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusText.setCompoundDrawables(drawable, null, null, null);
            statusText.setText(getString(R.string.bluetooth_status_connected));
            statusText.setTextColor(getResources().getColor(R.color.green_start));
        } else {
            Drawable drawable = getDrawable(R.mipmap.connect_icon_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusText.setCompoundDrawables(drawable, null, null, null);
            statusText.setText(getString(R.string.bluetooth_status_disconnect));
            statusText.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Exact codes are matched first; anything else falls to the prefix checks in default, and a
     * code matching neither is ignored. For example "CODE_FONT_MESSAGE_24" shows the font label
     * followed by "24" for 2000 ms.
     */
    private void processCode(String code){
        switch (code){
            case "CODE_AI_ENABLE":
                aiButton.setImageTintList(ContextCompat.getColorStateList(getAttachActivity(), R.color.green_start));
                break;

            case "CODE_AI_DISABLE":
                aiButton.setImageTintList(ContextCompat.getColorStateList(getAttachActivity(), R.color.black));
                break;

            // A ban is treated like a disable for the tint, with a toast added.
            case "CODE_AI_BAN":
                ToastUtils.show(R.string.bluetooth_controller_ai_ban);
                aiButton.setImageTintList(ContextCompat.getColorStateList(getAttachActivity(), R.color.black));
                break;

            case "CODE_FONT_MIN":
                ToastUtils.show(R.string.bluetooth_font_min);
                break;

            case "CODE_FONT_MAX":
                ToastUtils.show(R.string.bluetooth_font_max);
                break;

            case "CODE_SPEED_MIN":
                ToastUtils.show(R.string.bluetooth_speed_min);
                break;

            case "CODE_SPEED_MAX":
                ToastUtils.show(R.string.bluetooth_speed_max);
                break;

            case "CODE_SCROLL_PAUSING":
                scrolling = false;
                startButton.setText(getString(R.string.control_start));
                break;

            case "CODE_SCROLL_PLAYING":
                scrolling = true;
                startButton.setText(getString(R.string.control_pause));
                break;

            default:
                if (code.startsWith("CODE_FONT_MESSAGE_")){
                    // Cancelling the previous timer means a burst of font messages keeps the text
                    // visible until 2000 ms after the last one; a cancelled Timer cannot schedule
                    // again, so a new one is created each time.
                    if(fontTimer != null){
                        fontTimer.cancel();
                    }
                    // Everything after the prefix is shown as sent; an empty suffix just shows the
                    // label alone.
                    String mesFont = code.substring("CODE_FONT_MESSAGE_".length());
                    fontSizeIcon.setVisibility(View.GONE);
                    fontSizeText.setVisibility(View.VISIBLE);
                    fontSizeText.setText(getString(R.string.bluetooth_controller_font_size) + mesFont);

                    // 创建一个定时器
                    fontTimer = new Timer();
                    fontTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, so the visibility changes
                            // are posted to the UI thread.
                            getAttachActivity().runOnUiThread(() -> {
                                fontSizeIcon.setVisibility(View.VISIBLE);
                                fontSizeText.setVisibility(View.GONE);
                            });
                        }
                    }, 2000);
                } else if(code.startsWith("CODE_SPEED_MESSAGE_")){
                    // Same pattern as the font readout, with its own timer so font and speed
                    // readouts hide independently.
                    if(speedTimer != null){
                        speedTimer.cancel();
                    }
                    String mesSpeed = code.substring("CODE_SPEED_MESSAGE_".length());
                    speedIcon.setVisibility(View.GONE);
                    speedText.setVisibility(View.VISIBLE);
                    speedText.setText(getString(R.string.bluetooth_controller_speed) + mesSpeed);

                    // 创建一个定时器
                    speedTimer = new Timer();
                    speedTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getAttachActivity().runOnUiThread(() -> {
                                speedIcon.setVisibility(View.VISIBLE);
                                speedText.setVisibility(View.GONE);
                            });
                        }
                    }, 2000);
                }
                break;
        }
    }

    /**
     * Held in a final field so the exact instance registered in initData is the one onDestroy
     * unregisters.
     */
    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() == null){
                return;
            }
            String mData;
            switch (intent.getAction()){
                case "ACTION_BLUETOOTH_CONNECTED":
                    //蓝牙已连接
                    updateStatus(true);
                    break;

                // A failed connect and a disconnect both show the disconnected state.
                case "ACTION_BLUETOOTH_CONNECT_FAILED":
                case "ACTION_BLUETOOTH_DISCONNECTED":

                    updateStatus(false);
                    break;

                case "ACTION_BLUETOOTH_RECEIVE_DATA":
                    mData = intent.getStringExtra("DATA");
                    // A missing DATA extra is dropped here because processCode switches on the
                    // string and a null switch value would throw.
                    if (mData == null) {
                        return;
                    }
                    processCode(mData);
                    break;

            }

        }
    };

}
