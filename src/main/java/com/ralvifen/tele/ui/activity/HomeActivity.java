/*
 * Main screen: a ViewPager of four fragments (lines, Bluetooth control, discovery, me) driven by a
 * bottom navigation whose handled items are lines, control and me. It also runs a one-time
 * beginner guide, holds a local broadcast receiver that turns Bluetooth payloads into new script
 * lines, and does startup work that adds an encrypted device-info header to network requests and
 * configures an attribution SDK. initView binds views; initData builds the pager, applies the
 * start intent's tab, attaches navigation and registers the receiver; onDestroy undoes the
 * adapter, listener and receiver and disconnects Bluetooth. Menu positions and pager positions
 * differ because the discovery page has no tab, so currentTabIndex tracks the menu while the pager
 * can sit at page 3.
 */
package com.ralvifen.tele.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.http.EasyConfig;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.ralvifen.tele.app.AppApplication;
import com.ralvifen.tele.utils.BluetoothUtil;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.CryptoUtil;
import com.xq.tele.R;

import app.main.core.base.BaseActivity;
import app.main.core.base.BaseFragment;
import app.main.core.helper.BackPressHelper;
import com.app.common.core.AppManager;
import speech.model.ScriptLine;
import app.home.fragment.BluetoothControlFragment;
import app.home.fragment.FoundFragment;
import app.home.fragment.LineFragment;
import app.home.fragment.MeFragment;
import com.blankj.utilcode.util.GsonUtils;
import d.g.a.i_2;
import d.g.a.r;
import app.library.base.FragmentPagerAdapter;

import java.util.Map;

/**
 * 应用主页
 */
public final class HomeActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the most recently initialised home screen; it is assigned in initData.
     */
    public static HomeActivity instance;  //当前实例

    /**
     * Pager positions follow the addFragment order in initData: 0 lines, 1 Bluetooth control, 2
     * discovery, 3 me.
     */
    public FragmentPagerAdapter<BaseFragment<?>> pagerAdapter;

    public ViewPager viewPager;
    public LinearLayout homeView;
    public BottomNavigationViewEx bottomNavigation;
    /**
     * Index into the bottom menu, not the pager: the me tab is 2 here while the pager shows page
     * 3, and onRestart uses it to reselect the item.
     */
    public int currentTabIndex = 0;

    public RelativeLayout beginnerGuideLayout;//新手引导
    public AppCompatImageView beginnerPicFirst;//第一张
    public AppCompatImageView beginnerPicSecond;//第二张
    public AppCompatTextView beginnerGuideText;//引导文字
    public AppCompatImageView nextStepButton;//下一步
    /**
     * Page of the beginner guide: 1 shows the first picture and 2 the second, and the next tap
     * after that closes the guide.
     */
    public int guideStep = 1;


    /**
     * Start Activity 常用方法
     *
     * @param context 上下文对象
     * @param home    主页类型对象
     */
    public static void startWithTab(Context context, Class<? extends BaseFragment<?>> home) {

        // The fragment class travels as a Serializable extra under "index", which onNewIntent
        // reads back and maps to a pager position.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("index", home);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as an application or service
            // context, needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public static void startLines(Context context) {
        startWithTab(context, LineFragment.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        homeView = findViewById(R.id.ll_home_view);
        viewPager = findViewById(R.id.vp_home_pager);
        bottomNavigation = findViewById(R.id.bv_home_navigationEx);

        // Animation and shifting mode are off and icon tints are cleared for items 0 to 2, so the
        // icons keep their own colours.
        bottomNavigation.enableAnimation(false);
        bottomNavigation.enableShiftingMode(false);
        bottomNavigation.setIconTintList(0, null);
        bottomNavigation.setIconTintList(1, null);
        bottomNavigation.setIconTintList(2, null);
        bottomNavigation.setTextSize(10.0F);
        //设置底部导航视图不可长按
        Menu bottomMenu = bottomNavigation.getMenu();
        for (int i = 0; i < bottomMenu.size(); i++) {
            MenuItem item = bottomMenu.getItem(i);
            // Consuming the long click by returning true stops the item from reacting to long
            // presses.
            bottomNavigation.findViewById(item.getItemId()).setOnLongClickListener(v -> true);
        }

        beginnerGuideLayout = findViewById(R.id.rl_beginner_guide);
        beginnerPicFirst = findViewById(R.id.iv_beginner_pic_st);
        beginnerPicSecond = findViewById(R.id.iv_beginner_pic_nd);

        beginnerGuideText = findViewById(R.id.tv_beginner_guide);
        nextStepButton = findViewById(R.id.iv_next_step);
    }

    @Override
    public void initData() {
        instance = this;

        pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.addFragment(LineFragment.newInstance());//词流
        pagerAdapter.addFragment(BluetoothControlFragment.newInstance()); //蓝牙/遥控器
        pagerAdapter.addFragment(FoundFragment.newInstance());//发现页
        pagerAdapter.addFragment(MeFragment.newInstance());
        viewPager.setAdapter(pagerAdapter);


        // This runs after the adapter is set because onNewIntent asks pagerAdapter for the
        // fragment index, so the launching intent picks the first page. The navigation listener is
        // attached only afterwards, and onNewIntent moves the pager itself.
        onNewIntent(getIntent());

        bottomNavigation.setOnNavigationItemSelectedListener(this);

        // The guide runs only on the first launch: the first flag is set true at once so later
        // launches skip it, and the two Bluetooth beginner flags are armed at the same time.
        if (!CacheToolsUtil.getInstance().getBoolean("firstEntryForBeginners", false)) {
            CacheToolsUtil.getInstance().putBoolean("firstEntryForBeginners", true);
            CacheToolsUtil.getInstance().putBoolean("firstEntryBluetoothForBeginners", true);
            CacheToolsUtil.getInstance().putBoolean("firstConnectedBluetoothForBeginners", true);
            showBeginnerGuide();
        }

        getScreenDiagonal(getContext());
        uploadDeviceInfo();
        initAttribution(this, "YOUR_APP_ID", "hw", false);

        IntentFilter intentFilter = new IntentFilter("ACTION_BLUETOOTH_RECEIVE_DATA");
        // Registered with LocalBroadcastManager for the receive-data action only; onDestroy
        // removes the same receiver instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without an action are dropped before the switch, since switching on a
            // null String would throw.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "ACTION_BLUETOOTH_CONNECTED": {
                    break;
                }
                case "ACTION_BLUETOOTH_CONNECT_FAILED": {
                    break;
                }
                case "ACTION_BLUETOOTH_DISCONNECTED": {
                    break;
                }
                case "ACTION_BLUETOOTH_RECEIVE_DATA": {

                    String receivedData = intent.getStringExtra("DATA");
                    if (receivedData == null) {
                        return;
                    }
                    // 以 CODE_ 开头的是指令，不是词流数据
                    if (!receivedData.startsWith("CODE_")) {
                        // A payload not starting with CODE_ is parsed as a JSON ScriptLine and
                        // appended to folder 0, which also becomes the current folder.
                        ScriptLine receivedCloudData = GsonUtils.fromJson(receivedData, ScriptLine.class);
                        LineFragment.currentFolderIndex = 0;
                        LineFragment.lineBoxes.get(LineFragment.currentFolderIndex).add(receivedCloudData);

                        // The whole lineBoxes structure is rewritten to the cache under
                        // lineBoxData after each append, so the cached copy matches memory.
                        String lineBoxData = GsonUtils.toJson(LineFragment.lineBoxes);
                        CacheToolsUtil.getInstance().putString("lineBoxData", lineBoxData);
                        //清空切换索引，新词流索引设置为最后一个
                        for (Map.Entry<Integer, Integer> entry : LineFragment.lineSwitchIndexMap.entrySet()) {
                            LineFragment.lineSwitchIndexMap.remove(entry.getKey());
                        }
                        // Folder 0's switch index points at the new, last entry: with 3 lines
                        // before the append the size becomes 4 and the stored index is 3.
                        LineFragment.lineSwitchIndexMap.put(LineFragment.currentFolderIndex, LineFragment.lineBoxes.get(0).size() - 1);
                        LineFragment.allowReload = true;

                        //mark 为 0 时直接传文稿内容，否则传角色台词列表的 JSON
                        if (receivedCloudData.getMark() == 0) {
                            InscriptionBoardActivity.start(getContext(), String.valueOf(receivedCloudData.getMark()), null, receivedCloudData.getLineData());
                        } else {
                            String receivedLineData = GsonUtils.toJson(receivedCloudData.getCharacterLinesList());
                            InscriptionBoardActivity.start(getContext(), String.valueOf(receivedCloudData.getMark()), null, receivedLineData);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * 新手向导
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showBeginnerGuide() {
        beginnerGuideLayout.setVisibility(View.VISIBLE);
        homeView.setVisibility(View.VISIBLE);
        // Consuming every touch on homeView keeps taps from reaching the screen beneath while the
        // guide is showing.
        homeView.setOnTouchListener((v, event) -> true);

        nextStepButton.setOnClickListener(v -> {
            if (guideStep == 1) {
                beginnerPicFirst.setVisibility(View.GONE);
                beginnerPicSecond.setVisibility(View.VISIBLE);
                beginnerGuideText.setText(R.string.novice_tutorial_nd);
                guideStep += 1;
            } else if (guideStep > 1) {
                beginnerGuideLayout.setVisibility(View.GONE);
                homeView.setVisibility(View.GONE);
                AddLinesActivity.startNoviceGuide(getContext(), true);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 只支持触控笔、不支持触摸屏的设备事件直接消费掉
        InputDevice device = event.getDevice();
        // A missing device counts as a touchscreen, so its events are dispatched normally; only a
        // device reporting stylus but not touchscreen support has its events consumed here without
        // reaching any view.
        boolean isTouchScreen = device == null || device.supportsSource(InputDevice.SOURCE_TOUCHSCREEN);
        boolean isStylus = device != null && device.supportsSource(InputDevice.SOURCE_STYLUS);
        return (!isTouchScreen && isStylus) || super.dispatchTouchEvent(event);
    }

    /**
     * 把加密后的设备信息加入网络请求配置
     */
    public void uploadDeviceInfo() {
        String deviceInfo = GsonUtils.toJson(AppApplication.getDeviceInfo());
        Log.d("deviceInfo1", "(设备信息原值) = " + deviceInfo);
        // The header is added only on API levels above O; on O and below, requests go out without
        // it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            String phonePublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDwxUK1W5axnNxbS6hkDEUp8ooYlLVg4CIUcjtMT9RNQQuaEye6odB+zFw/hzLuqM9lJj6L3ut9za9l4841M/24CowWBysTwcLKrVxsoaseTR+KxbocXXvktQ1QM1PMxGJr0POafgXHEAB+bS0j/rjBUsJsTmARZtTW36BC2HL6pwIDAQAB";
            // The JSON is RSA-encrypted with the embedded public key, the result object is
            // serialized to JSON again, and it is added as a common header that EasyConfig
            // attaches to later EasyHttp requests.
            CryptoUtil.EncryptResult encryptedData = CryptoUtil.encryptByRsaPublicKey(phonePublicKey, deviceInfo);
            String esjson = GsonUtils.toJson(encryptedData);
            EasyConfig.getInstance().addHeader("deviceInfo", esjson);
            Log.d("deviceInfo1", "(设备信息) = " + esjson);

        }
    }

    /**
     * 选择对应位置Tab
     */
    public void selectTab(@IdRes int index) {
        // Maps a menu item id to both the menu index and the pager page, with the me item going to
        // page 3 because discovery has no tab; unknown ids change nothing.
        if (index == R.id.home_lines) {
            currentTabIndex = 0;
            viewPager.setCurrentItem(0);
        } else if (index == R.id.home_control) {
            currentTabIndex = 1;
            viewPager.setCurrentItem(1);
        } else if (index == R.id.home_me) {
            currentTabIndex = 2;
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    public void onBackPressed() {

        // The first press only shows a hint; a second press that BackPressHelper counts as the
        // pair sends the task to the background and exits the app 300 ms later.
        if (!BackPressHelper.isPressedTwice()) {
            toast(R.string.home_exit_hint);
        } else {
            moveTaskToBack(false);
            postDelayed(() -> AppManager.getInstance().exitApp(), 300L);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter and navigation listener drops their references to this activity's
        // fragments and callbacks before teardown.
        viewPager.setAdapter(null);

        bottomNavigation.setOnNavigationItemSelectedListener(null);

        // The folder index is static, so it is reset here and the next home screen starts from
        // folder 0.
        LineFragment.currentFolderIndex = 0;


        if (!CacheToolsUtil.getInstance().getBoolean("need_uo_view_flag", false)) {
            CacheToolsUtil.getInstance().putBoolean("need_uo_view_flag", true);
        }

        BluetoothUtil.getInstance().disconnect();
        // Must match the registration in initData.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 获取打开首页时需要显示的 Fragment 索引
        Class fragmentClass = (Class) getSerializable("index");
        // When no matching fragment is found (-1), the pager is left as it is.
        int position = pagerAdapter.getFragmentIndex(fragmentClass);
        if (position == -1) {
            return;
        }
        viewPager.setCurrentItem(position);

        // Positions are pager pages; page 2 (discovery) has no menu item, so selecting it moves
        // the pager without changing the highlighted tab.
        switch (position) {
            case 0:
                bottomNavigation.setSelectedItemId(R.id.home_lines);
                break;
            case 1:
                bottomNavigation.setSelectedItemId(R.id.home_control);
                break;
            case 3:
                bottomNavigation.setSelectedItemId(R.id.home_me);
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reselecting the stored menu item goes through onNavigationItemSelected and brings the
        // pager back in line; for example, index 2 gives home_me and page 3.
        bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(currentTabIndex).getItemId());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.home_lines) {
            currentTabIndex = 0;
            viewPager.setCurrentItem(0);

            return true;
        } else if (itemId == R.id.home_control) {
            currentTabIndex = 1;
            viewPager.setCurrentItem(1);
            return true;
        } else if (itemId == R.id.home_me) {
            currentTabIndex = 2;
            viewPager.setCurrentItem(3);
            return true;
        }
        // Returning false for other ids leaves the item unselected.
        return false;
    }

    /**
     * 初始化统计 SDK
     */
    public void initAttribution(Activity activity, String ak, String channel, boolean isOpenLog) {
        r config = new r(ak, channel);
        config.f(true);
        config.b(true);
        config.g(0);
        config.w(isOpenLog);
        // The log callback is attached only when isOpenLog is true; initData passes false.
        if (isOpenLog) {
            config.a(new i_2() {
                @Override
                public void a(String logMessage, Throwable e) {
                    Log.d("AppLog------->: ", logMessage + "");
                }
            });
        }
        config.g(false);
        config.c();

        d.g.a.a_2.c(true);
        d.g.a.a_2.a(new d.g.a.w.a_2() {
            @Override
            public void a(@org.jetbrains.annotations.Nullable Exception error) {
            }

            @Override
            public void a(@Nullable Map<String, String> paramsMap, @Nullable Exception error) {
            }

            @Override
            public void b(@Nullable Map<String, String> paramsMap, @Nullable Exception error) {
            }
        });
        d.g.a.a_2.a(activity.getApplicationContext(), config, activity);
        d.g.a.a_2.b("csj_attribution", 1);
    }

    //手机屏幕尺寸
    public static double getScreenDiagonal(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        // Pixels divided by dots per inch give inches per side: a 1080 x 2400 screen at 400 dpi
        // gives 2.7 and 6.0, and sqrt(7.29 + 36) is about 6.58 inches.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }
}
