/*
 * Settings screen whose five rows all go to onClick, which tells them apart by comparing the
 * clicked view with the stored fields. The logout and delete rows show only while a login token is
 * stored. Logging out sends the request, clears the stored user and closes at once, without
 * waiting for the reply. Deleting first asks for confirmation and clears the user only when the
 * server answers code 200.
 */
package com.ralvifen.tele.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.db.policylib.SplashActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.xq.tele.R;

import app.login.network.http.request.DeleteUserRequest;
import app.login.network.http.request.LogoutRequest;
import app.main.core.base.BaseActivity;
import app.model.response.StatusBean;
import app.model.response.UserInfoConfig;
import app.ui.dialog.MessageDialog;

/**
 * 设置: feedback, the user agreement, the privacy policy and, while logged in, logging out and deleting the account.
 */
public final class SettingActivity extends BaseActivity {

    public View feedbackBar;
    public View agreementBar;
    public View privacyBar;
    public View logoutBar;
    public View deleteBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        feedbackBar = findViewById(R.id.sb_setting_feedback);
        agreementBar = findViewById(R.id.sb_setting_agreement);
        privacyBar = findViewById(R.id.sb_setting_privacy);
        logoutBar = findViewById(R.id.sb_setting_logout);
        deleteBar = findViewById(R.id.sb_setting_delete);
        // One listener serves all five rows, and onClick tells them apart by identity.
        setOnClickListener(feedbackBar, agreementBar, privacyBar, logoutBar, deleteBar);
    }

    @Override
    public void initData() {
        // A null or empty token counts as logged out and hides both account rows.
        int loggedIn = TextUtils.isEmpty(UserInfoConfig.getInstance().getToken()) ? View.GONE : View.VISIBLE;
        logoutBar.setVisibility(loggedIn);
        deleteBar.setVisibility(loggedIn);
    }

    @Override
    public void onClick(View view) {
        if (view == feedbackBar) {
            startActivity(FeedbackActivity.class);
        } else if (view == agreementBar) {
            SplashActivity.openUserAgreement(this);
        } else if (view == privacyBar) {
            SplashActivity.openPrivacyPolicy(this);
        } else if (view == logoutBar) {
            // Me shows the logged-out state when it resumes.
            EasyHttp.post(this).api(new LogoutRequest()).request(new HttpCallback<StatusBean>(this));
            // The stored user is cleared right after the request is queued, so the local logout
            // holds whatever the server replies.
            UserInfoConfig.getInstance().clearUserInfo();
            finish();
        } else if (view == deleteBar) {
            new MessageDialog.MessageDialogBuilder(this)
                    .setMessageText("注销后账号和会员权益都无法恢复，确定注销吗？")
                    .setButtonListener(dialog -> EasyHttp.post(this).api(new DeleteUserRequest().setConfirmText("确认注销"))
                            .request(new HttpCallback<StatusBean>(this) {
                                @Override
                                public void onSucceed(StatusBean result) {
                                    // The server's message is shown whatever the code; only 200
                                    // ends the session and leaves the screen, so a refused
                                    // deletion keeps the user logged in.
                                    toast(result.getMsg());
                                    if (result.getCode() == 200) {
                                        UserInfoConfig.getInstance().clearUserInfo();
                                        finish();
                                    }
                                }
                            }))
                    .show();
        }
    }
}
