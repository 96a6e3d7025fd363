/*
 * Shows the AI voice screen from its layout resource; initView and initData are empty, so it adds
 * no behaviour of its own.
 */
package com.ralvifen.tele.ui.activity;

import com.xq.tele.R;

import app.main.core.base.BaseActivity;

/**
 * AI 语音页面
 */
public class AiVoiceInscriptionActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_voice_inscription;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
