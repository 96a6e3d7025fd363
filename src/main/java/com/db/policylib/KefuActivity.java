/*
 * Shows three contact buttons and handles them all in one onClick. One button copies a chat link
 * through AppUtil. Another opens a chat URI in an external app. The last copies a mail address
 * through AppUtil. Each action ends with a toast.
 */
package com.db.policylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import lib.policy.util.AppUtil;
import lib.policy.util.ResourceUtil;

public class KefuActivity extends Activity implements View.OnClickListener {
    public static final String logTag = "KefuActivity";
    public Button wechatButton;
    public Button qqButton;
    public Button mailButton;

    public KefuActivity activity;

    public static void start(Context context) {
        Intent starter = new Intent(context, KefuActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(logTag, "onActivityResult:" + "requestCode==" + requestCode + "resultCode==" + resultCode + "data==" + data);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and button ids are resolved by name through ResourceUtil, matching the names
        // compared in onClick.
        setContentView(ResourceUtil.getIdentifier("layout","gdt_activity_kefu"));
        this.activity = this;
        wechatButton = findViewById(ResourceUtil.getIdentifier("id","btnCopyWX"));
        qqButton = findViewById(ResourceUtil.getIdentifier("id","btnCopyQQ"));
        mailButton = findViewById(ResourceUtil.getIdentifier("id","btnCopyMail"));

        // All three buttons share this activity as their listener, so onClick tells them apart by
        // view id.
        mailButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One try covers every branch. If no app handles the QQ link, startActivity throws, the
        // following toast is skipped, and the catch tells the user instead.
        try {
            if (view.getId()==ResourceUtil.getIdentifier("id","btnCopyWX")) {
                // Only hands the link to AppUtil.copyText; no activity is started in this branch.
                AppUtil.copyText(this.activity, "https://work.weixin.qq.com/kfid/YOUR_KF_ID");
                Toast.makeText(this.activity, "跳转微信客服,请点击打开", Toast.LENGTH_SHORT).show();

            } else if (view.getId()==ResourceUtil.getIdentifier("id","btnCopyQQ")) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000&version=1&src_type=web&web_src=oicqzone.com";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Lets the handling app start in its own task rather than on this activity's
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                Toast.makeText(this.activity, "即将跳转到QQ！", Toast.LENGTH_SHORT).show();

            } else if (view.getId()==ResourceUtil.getIdentifier("id","btnCopyMail")) {
                // The address comes from AppUtil; the toast follows whenever copyMailAddress
                // returns without throwing.
                AppUtil.copyMailAddress(this);
                Toast.makeText(this.activity, "复制成功，去写邮件吧！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            // An exception from any of the three branches, including the copy calls, lands here
            // and shows the same install-QQ message.
            Toast.makeText(this.activity, "打开失败，请确认已安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
