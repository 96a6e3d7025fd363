package com.ralvifen.tele.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.db.policylib.SplashActivity;
import com.xq.tele.R;

import app.main.core.base.BaseActivity;
import app.model.response.UserInfoConfig;

/**
 * 设置: feedback, the user agreement, the privacy policy and, while logged in, logging out.
 */
public final class SettingActivity extends BaseActivity {

    public View feedbackBar;
    public View agreementBar;
    public View privacyBar;
    public View logoutBar;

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
        setOnClickListener(feedbackBar, agreementBar, privacyBar, logoutBar);
    }

    @Override
    public void initData() {
        logoutBar.setVisibility(TextUtils.isEmpty(UserInfoConfig.getInstance().getToken()) ? View.GONE : View.VISIBLE);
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
            UserInfoConfig.getInstance().clearUserInfo();
            finish();
        }
    }
}
