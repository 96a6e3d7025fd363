/*
 * Contact screen with three buttons: email calls ContactUtil.copyEmail, WeChat hands a
 * customer-service link to ContactUtil, and QQ fires a VIEW intent on an mqqwpa URI, each path
 * ending with a short toast. initView finds the buttons and routes their clicks to onClick, which
 * tells them apart by reference. The status bar is set to light font both there and through the
 * inverted isStatusBarDarkFont.
 */
package com.ralvifen.tele.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;

import com.hjq.bar.TitleBar;
import com.xq.tele.R;

import app.contact.util.ContactUtil;
import com.app.common.annotation.ClickTrack;
import app.main.core.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 联系方式
 */
public class ContactActivity extends BaseActivity {

    public AppCompatButton emailButton;
    public AppCompatButton wechatButton;
    public AppCompatButton qqButton;


    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public void initView() {
        getStatusBarConfig().statusBarDarkFont(false).init();

        TitleBar titleBar = findViewById(R.id.tb_contact);
        emailButton = findViewById(R.id.btn_contact_email);
        wechatButton = findViewById(R.id.btn_contact_wx);
        qqButton = findViewById(R.id.btn_contact_qq);

        ImmersionBar.setTitleBar(getActivity(), titleBar);
        setOnClickListener(emailButton, wechatButton, qqButton);
    }

    @Override
    public void initData() {
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @ClickTrack
    @Override
    public void onClick(View view) {
        // Buttons are matched by identity against the fields set in initView, so onClick relies on
        // initView having run first.
        if (view == emailButton) {
            ContactUtil.copyEmail(this);
            Toast.makeText(getContext(), "复制成功，去写邮件吧！", Toast.LENGTH_SHORT).show();
        } else if (view == wechatButton) {
            ContactUtil.openWeChatService(getContext(), "https://work.weixin.qq.com/kfid/YOUR_KF_ID");
            Toast.makeText(getContext(), "跳转微信客服,请点击打开", Toast.LENGTH_SHORT).show();
        }else if (view == qqButton) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1&src_type=web&web_src=oicqzone.com";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The intent carries NEW_TASK, so the app handling the mqqwpa scheme opens in its own
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            Toast.makeText(getContext(), "即将跳转到QQ！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isStatusBarDarkFont() {
        // Inverts whatever the base class reports, so this screen asks for the opposite font
        // colour to the default.
        return !super.isStatusBarDarkFont();
    }
}
