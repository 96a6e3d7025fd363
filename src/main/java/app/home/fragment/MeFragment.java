/*
 * Shows the signed-in user's profile, VIP state and shortcut settings, and routes taps to other
 * screens or to system permission pages. Each onResume reads the cached user info through
 * refreshUserState, which sets the logined flag that onClick uses to choose between login and
 * loading lines, and then refreshes the battery-optimization and overlay switch icons. Tapping the
 * lines bar while signed in runs loadLines, which keeps downloaded orders, removes lines of equal
 * level through removeDuplicateLines, stores the result as JSON in the cache and opens the lines
 * list screen.
 */
package app.home.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.widget.layout.SettingBar;
import com.ralvifen.tele.ui.activity.BluetoothControlActivity;
import com.ralvifen.tele.ui.activity.ContactActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.LoginActivity;
import com.ralvifen.tele.ui.activity.SettingActivity;
import com.ralvifen.tele.ui.activity.VideoTurnLinesListActivity;
import com.ralvifen.tele.ui.activity.VipCenterActivity;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.UserInfoUtils;
import com.xq.tele.R;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.MapUtils;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.app.common.annotation.ClickTrack;
import app.main.core.base.BaseActivityFragment;
import com.bumptech.glide.Glide;
import app.login.network.http.request.VideoOrderListRequest;
import com.app.tele.http.model.VideoOrderListBean;
import app.model.response.UserInfoConfig;
import app.permission.ApiConfig;
import app.social.SocialShare;
import app.ui.dialog.MessageDialog;
import speech.model.ScriptLine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的界面
 */
public final class MeFragment extends BaseActivityFragment<HomeActivity> {
    public static final String TAG = "MeFragment";

    public AppCompatImageView avatarView, vipTagView, vipBannerView, bluetoothView;
    public AppCompatTextView nameView;

    public SettingBar lineListsBar;
    public SettingBar floatingBallBar;
    public SettingBar floatingWindowBar;
    public SettingBar customerServiceBar;
    public SettingBar goSettingBar;
    public LinearLayout loginLayout;

    // 是否登录
    public boolean logined = false;

    //剧本台词列表
    public List<ScriptLine> lineItems;

    //电池优化忽略授权标记
    public boolean batteryIgnoredMark = false;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * Nothing is loaded here; user state is read again on every onResume instead, so it follows
     * login or VIP changes stored in the cache.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_user_name);
        vipTagView = findViewById(R.id.iv_vip_tag);
        vipBannerView = findViewById(R.id.iv_vip_banner);
        bluetoothView = findViewById(R.id.iv_bluetooth_control);
        lineListsBar = findViewById(R.id.sb_setting_line_lists);
        floatingBallBar = findViewById(R.id.sb_setting_floating_bat);
        floatingWindowBar = findViewById(R.id.sb_setting_floating_per);
        customerServiceBar = findViewById(R.id.sb_setting_contact_customer_service);
        goSettingBar = findViewById(R.id.sb_setting_go_set);
        loginLayout = findViewById(R.id.ll_login);
        // One click listener serves all these views, and onClick tells them apart by reference.
        setOnClickListener(loginLayout, vipBannerView,
                bluetoothView,
                lineListsBar,
                floatingBallBar,
                floatingWindowBar,
                customerServiceBar,
                goSettingBar);

        // 记录日志
        SocialShare.recordEvent(getContext(),"me_frag", MapUtils.newHashMap());
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's status bar setting.
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新登录状态
        refreshUserState();
        // Views are assigned in initView. These null checks keep onResume from touching them before
        // that.
        if (floatingBallBar != null) {
            // Below API 23 nothing here or in onClick sets batteryIgnoredMark, so it stays false
            // and the switch shows off.
            PowerManager pm = (PowerManager) getAttachActivity().getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //检查是否已经加入白名单
                    batteryIgnoredMark = pm.isIgnoringBatteryOptimizations(ApiConfig.getAppId());
                }
            }
            floatingBallBar.setRightIcon(batteryIgnoredMark ? R.mipmap.on_icon : R.mipmap.off_icon_white);
        }
        if (floatingWindowBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below API 23 there is no runtime overlay check here, so the icon is always shown
                // as on.
                floatingWindowBar.setRightIcon(Settings.canDrawOverlays(getContext()) ? R.mipmap.on_icon : R.mipmap.off_icon_white);
            }else {
                floatingWindowBar.setRightIcon(R.mipmap.on_icon);
            }
        }
    }

    /**
     * 去登录
     */
    private void goLogin() {
        startActivity(LoginActivity.class);
    }

    @ClickTrack
    @Override
    public void onClick(View v) {
        if (v == loginLayout) {
            // Taps on the login area do nothing once the user is signed in.
            if (!logined) { //未登录
                goLogin();
            }
        } else if (v == vipBannerView) {
            // 打开VIP开通中心
            startActivity(VipCenterActivity.class);
        } else if (v == bluetoothView) {
            // 打开蓝牙设置界面
            startActivity(BluetoothControlActivity.class);
        } else if (v == floatingBallBar) {
            // Below API 23 this tap does nothing at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The whitelist state is read again at tap time, because the user may have changed
                // it in system settings since onResume.
                PowerManager pm = (PowerManager) getAttachActivity().getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    //检查是否已经加入白名单
                    batteryIgnoredMark = pm.isIgnoringBatteryOptimizations(ApiConfig.getAppId());
                }
                //如果没有忽略电池优化
                if (!batteryIgnoredMark) {
                    try {
                        //创建一个Intent
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        // The request names this app's package through ApiConfig.getAppId(); if
                        // starting the intent throws, the exception is printed and the switch is
                        // left unchanged.
                        intent.setData(Uri.parse("package:" + ApiConfig.getAppId()));
                        startActivity(intent); //发转一个intent,进入应用的电源优化白名单管理界面
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    toast("已获取忽略电池优化权限");
                    // The icon is set at once here, without waiting for the next onResume.
                    floatingBallBar.setRightIcon(R.mipmap.on_icon);
                }
            }


        } else if (v == floatingWindowBar) {
            // 未授权悬浮窗时提示并申请权限
            if (!com.hjq.permissions.XXPermissions.isGranted(getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                // Without overlay permission, a dialog explains what it is for, and confirming
                // opens the system permission page for it.
                new MessageDialog.MessageDialogBuilder(getAttachActivity())
                        .setTitle(R.string.common_permission_alert)
                        .setMessageText("悬浮窗权限用于实现应用外浮窗提词功能!")
                        .setConfirm(R.string.common_permission_goto)
                        .setCancel("暂不")
                        .setAutoDismiss(true)
                        .setButtonListener(dialog -> com.hjq.permissions.XXPermissions.startPermissionActivity(getAttachActivity(), Manifest.permission.SYSTEM_ALERT_WINDOW))
                        .show();
            }else {
                toast("悬浮窗已经授权成功");
            }

        } else if (v == customerServiceBar) {
            // 跳转到联系客服界面
            startActivity(ContactActivity.class);
        } else if (v == goSettingBar) {
            //打开APP设置界面
            startActivity(SettingActivity.class);
        } else if (v == lineListsBar) {
            //线路设置
            if (logined) {
                //加载线路
                loadLines();
            } else {
                // Signed-out users get a toast and are sent to login instead of loading lines.
                toast(getString(R.string.please_login_account));
                //去登陆
                goLogin();
            }
        }
    }

    /**
     * 加载台词线路列表
     */
    private void loadLines() {
        // A new list is made on each call, so lines from an earlier request are not carried into
        // the new cache value.
        lineItems = new ArrayList<>();

        //网络请求台词线路列表
        com.hjq.http.EasyHttp.post((LifecycleOwner) getContext()).api(new VideoOrderListRequest())
                .request(new HttpCallback<VideoOrderListBean>((OnHttpListener) getContext()) {

                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onSucceed(VideoOrderListBean result) {
                        // Only code 200 stores lines, but the lines screen below is opened after
                        // any successful response.
                        if (result.getCode() == 200) {
                            List<VideoOrderListBean.VideoOrder> data = result.getData();
                            //加载线路列表数据
                            for (int i = 0; i < data.size(); i++) {
                                // Only orders with download status 1 become lines; each takes the
                                // creation time compacted by formatTime, the order content and the
                                // order id.
                                if (data.get(i).getDownloadStatus() == 1)
                                    lineItems.add(new ScriptLine(0, formatTime(data.get(i).getCreateTime(), true), data.get(i).getContent(), data.get(i).getTeleVideoOrderId()));
                            }

                            //去除重复数据
                            List<ScriptLine> removeDuplicateData = removeDuplicateLines(lineItems);

                            //列表item不为空时
                            if (removeDuplicateData != null) {
                                //json转换再保存(格式：线路名称，台词列表，更新时间)
                                String json = GsonUtils.toJson(removeDuplicateData);
                                //重新写入缓存
                                CacheToolsUtil.getInstance().putString("videoTurnResultCollection", json);
                            }
                        }

                        //打开线路列表界面
                        startActivity(VideoTurnLinesListActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Besides the base handling, the message is logged; the lines screen is
                        // not opened on failure.
                        Log.i("onFail", " = " + e.getMessage());
                    }
                });
    }

    /**
     * 格式化时间
     */
    private String formatTime(String originTime, boolean isReformat) {
        if (isReformat) {
            // Dashes, colons and spaces are stripped, so a value shaped yyyy-MM-dd HH:mm:ss
            // becomes yyyyMMddHHmmss.
            return originTime.replaceAll("-", "").trim().replaceAll(":", "").replaceAll(" ", "");
        } else {
            // Dashes become dots and T becomes a space, and the first 16 characters are kept, so
            // yyyy-MM-ddTHH:mm:ss becomes yyyy.MM.dd HH:mm; input shorter than 16 characters
            // throws.
            return originTime.replaceAll("-", ".").replaceAll("T", " ").substring(0, 16);
        }
    }

    /**
     * 去除level相同的重复线路
     */
    private List<ScriptLine> removeDuplicateLines(List<ScriptLine> originLines) {
        //原始线路数据为空时返回null
        if (originLines.size() == 0) {
            // An empty input returns null, which loadLines treats as nothing to cache, so the
            // cached value is not rewritten.
            return null;
        } else {
            //复制一份原始数据
            List<ScriptLine> dataCollection = new ArrayList<>(originLines);
            //冒泡法按level升序排序
            for (int i = dataCollection.size() - 1, m = 0; m < dataCollection.size(); m++) {
                // Bubble sort on the copy by ascending level. i shrinks after each pass but never
                // below 1, and the outer loop runs once per element: levels 3,1,2 become 1,2,3 on
                // the first pass.
                for (int j = 0; j < i; j++) {
                    //前一条level较大则交换
                    if (dataCollection.get(j).getLevel() > dataCollection.get(j + 1).getLevel()) Collections.swap(dataCollection, j, j + 1);
                }
                // The lower bound of 1 keeps later passes comparing at least the first pair.
                if (i > 1) i--;
            }

            //开始去除重复数据
            for (int i = 0, j = 0, k = originLines.size() - 1, m; i < k; i++) {
                //相邻两条level相同时删除第i条数据，否则比较位置后移一位
                if (dataCollection.get(j).getLevel() == dataCollection.get(j + 1).getLevel()) {
                    // When entries j and j+1 share a level, the entry at index i is removed, and i
                    // and k step back. The loop then checks the same index again against the
                    // shorter list, while j stays put.
                    for (m = 0; m < dataCollection.size(); m++) {
                        if (m == i) {
                            dataCollection.remove(m);
                            i--;
                            k--;
                        }
                    }
                    //直到最后一个数据
                    if (j == dataCollection.size() - 1) {
                        // Stops early once j points at the last entry that is left.
                        Log.i("index", "removeDuplicate: Y");
                        return dataCollection;
                    }
                } else if (j < k) {
                    // Levels differ, so the comparison moves on one place while j is below k.
                    j++;
                }
            }

            // Returns the sorted copy. Levels 1,1,2 trace as follows: the first pass removes index
            // 0, leaving 1,2; the next pass finds 1 and 2 different and moves j to 1; the loop
            // then ends with 1,2.
            return dataCollection;
        }
    }

    /**
     * 刷新登录状态
     */
    private void refreshUserState() {
        //读取缓存的用户信息
        UserInfoConfig.getInstance().getUserInfoCache();
        //获取用户到期时间
        String rawEndTime = UserInfoConfig.getInstance().getEndTime();
        //到期时间不为空时检查是否已过期
        if (rawEndTime != null) {
            // An end time earlier than now downgrades the cached user to non-VIP. A parse failure
            // is only logged and leaves the VIP flag as it was.
            try {
                //格式化传入的时间字符串
                String endTime = toMillisString(rawEndTime);
                //当前系统时间大于结束时间
                if (System.currentTimeMillis() > Long.parseLong(endTime)) {
                    //更新为普通会员
                    UserInfoConfig.getInstance().setIsVip(0);
                    Log.i("SettingFragment", "会员已到期");
                }

            } catch (Exception ex) {
                Log.i("SettingFragment", "会员结束时间" + ex.getMessage());
            }
        }
        //用来判断当前用户更新状态是否需要重新获取从接口获取用户信息
        boolean logoutMark = CacheToolsUtil.getInstance().getBoolean("needGetUserStatusMark", false);

        //需要重新校验token时
        if (logoutMark) {
            //重新获取用户信息
            boolean getStatusMark = UserInfoUtils.checkToken(getAttachActivity());

            //token校验没有通过时返回，否则往下执行用户信息更新
            if (!getStatusMark) return;

            //修改用户信息获取标记，防止每次刷新页面时都获取用户信息
            CacheToolsUtil.getInstance().putBoolean("needGetUserStatusMark", false);
        }

        //验证是否登录
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())) {
            // A non-empty token counts as signed in. When needGetUserStatusMark is set, checkToken
            // runs first, and a failed check returns before this point with the views unchanged; a
            // passed check clears the flag so later resumes skip it.
            logined = true;
            vipTagView.setVisibility(View.VISIBLE);

            //加载头像url
            String headUrl = UserInfoConfig.getInstance().getAvatar();
            //加载头像图片
            Glide.with(getAttachActivity()).load(headUrl)
                    .placeholder(R.mipmap.logo_img_my)//占位图
                    .error(R.mipmap.logo_img_my)//加载失败显示的图片
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))//图片变换
                    .into(avatarView);//显示图片

            //获取用户姓名
            String nickname = UserInfoConfig.getInstance().getNickName();
            //获取账号
            String account = UserInfoConfig.getInstance().getPhoneNum();
            //判断当前用户是否是VIP
            post(() -> {
                // This runs in a posted task, so isVip is read after any expiry downgrade above. A
                // value of 1 shows the opened card and red tag; anything else shows the plain card
                // and black tag.
                if (UserInfoConfig.getInstance().getIsVip() == 1) {
                    vipBannerView.setBackgroundResource(R.mipmap.vip_card_opened_1);
                    vipTagView.setImageResource(R.mipmap.vip_tag_red);
                } else {
                    vipBannerView.setBackgroundResource(R.mipmap.vip_card_2);
                    vipTagView.setImageResource(R.mipmap.vip_tag_black);
                }
            });
            //昵称优先
            if (!TextUtils.isEmpty(nickname)) {

                // The shown name prefers the nickname, then the phone number or account, and falls
                // back to the app name when both are empty.
                nameView.setText(nickname);
            } else if (!TextUtils.isEmpty(account)) {
                //昵称为空使用手机号/邮箱
                nameView.setText(account);
            } else {
                nameView.setText(R.string.app_name);
            }

        } else {
            //显示登录提示
            avatarView.setImageResource(R.mipmap.logo_img_my);
            // Signed-out state shows the default avatar, the not-logged-in text, a hidden VIP tag
            // and the plain card. It also sets logined to false, so the login area and lines bar
            // lead to login.
            nameView.setText(R.string.me_not_login);
            // 隐藏会员标签
            vipTagView.setVisibility(View.GONE);
            // 切换vip图片
            vipBannerView.setBackgroundResource(R.mipmap.vip_card_2);
            logined = false;
        }
    }

    /**
     * 格式转化
     */
    private String toMillisString(String raw) {
        //服务器时间格式
        String serverTimeStr1 = "yyyy-MM-dd HH:mm:ss";
        //定义一个转化接收的对象
        SimpleDateFormat serverTimeFormat;
        //转化后的字符串
        String finalEndTime = null;

        // The raw time is parsed in the server format. The first 10 digits of the millisecond
        // value are kept and 000 is appended, which drops the sub-second part: 1234567890123
        // becomes 1234567890000.
        serverTimeFormat = new SimpleDateFormat(serverTimeStr1, Locale.CHINA);
        try {
            //格式化传入的数据字符串
            Date date = serverTimeFormat.parse(raw);
            //只取时间戳的前10位（秒）
            finalEndTime = String.valueOf(date.getTime()).substring(0, 10);

        } catch (Exception ex) {
            // After a parse failure finalEndTime stays null, so the result is the text null000.
            // Long.parseLong in refreshUserState rejects it, and that catch logs the error.
            ex.printStackTrace();
        }
        //补3个0还原为毫秒
        return finalEndTime + "000";
    }
}
