/*
 * Signs the user in by phone and SMS code, or through one of two social-login providers. Every
 * sign-in action first requires the policy checkbox to be ticked, which is tracked in
 * policyAgreed. The phone path sends SendSmsCodeRequest and then PhoneLoginRequest. Each social
 * path takes the auth code from SocialLogin and posts it in an AuthLoginRequest. A successful
 * response with code 200 goes to saveLoginSession, which stores the token and sets the login flag.
 * It then fetches user info with the mark passed in the intent and records a register event.
 */
package com.ralvifen.tele.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwner;

import app.login.SocialLogin;
import app.social.SocialShare;
import app.model.response.LoginType;
import app.model.response.SmsResult;
import app.model.response.TokenBean;
import app.model.response.UserInfoConfig;
import app.permission.PrivacyChecker;

import com.db.policylib.SplashActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.RegexEditText;
import com.ralvifen.tele.utils.UserInfoUtils;
import com.xq.tele.R;

import com.blankj.utilcode.util.MapUtils;
import com.app.common.annotation.ClickTrack;
import app.main.core.base.BaseActivity;
import app.login.network.http.request.AuthLoginRequest;
import app.login.network.http.request.PhoneLoginRequest;
import app.login.network.http.request.SendSmsCodeRequest;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public RegexEditText phoneEditText;
    public RegexEditText codeEditText;
    public CountdownView countdownView;
    public AppCompatTextView loginButton;
    public AppCompatImageView closeButton;
    public AppCompatCheckBox policyCheckBox;
    public AppCompatImageView wechatLoginButton;
    public AppCompatImageView qqLoginButton;
    public AppCompatTextView policyTextView;
    /**
     * This mirrors the checkbox and is updated when the checkbox itself is clicked or its state
     * is restored.
     */
    public boolean policyAgreed = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        phoneEditText = findViewById(R.id.ret_user_phone);
        codeEditText = findViewById(R.id.ret_login_check);
        countdownView = findViewById(R.id.cv_time);
        loginButton = findViewById(R.id.tv_login_now);
        closeButton = findViewById(R.id.iv_close);
        policyCheckBox = findViewById(R.id.cb_agree_policy);
        wechatLoginButton = findViewById(R.id.iv_wx_login);
        qqLoginButton = findViewById(R.id.iv_qq_login);
        policyTextView = findViewById(R.id.tv_policy);

        // All seven views share this activity as listener; onClick tells them apart by comparing
        // references.
        setOnClickListener(countdownView, loginButton, closeButton, wechatLoginButton, qqLoginButton, policyCheckBox, policyTextView);
        SocialShare.recordEvent(getContext(), "login_act", MapUtils.newHashMap());
    }

    @Override
    public void initData() {
        setupPolicyLinks();
        // Prefills the phone number that a successful phone login saved earlier.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getPhoneNum())){
            phoneEditText.setText(UserInfoConfig.getInstance().getPhoneNum());
        }
        PrivacyChecker.with(this).addView(phoneEditText).addView(codeEditText).setMain((View) loginButton).setAlpha(true).build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to SocialLogin together with this activity.
        SocialLogin.onActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The checkbox comes back with its saved state; the flag follows it.
        policyAgreed = policyCheckBox.isChecked();
    }

    @Override
    @ClickTrack
    public void onClick(View view) {
        // Each of the four sign-in branches checks policyAgreed before doing anything else; the
        // close and checkbox branches skip that check.
        if (view == countdownView) {
            if (!policyAgreed) {
                toast(R.string.PLEASE_READ_AND_TICK_AGREE);
                return;
            }
            // The boolean results only decide whether to return early, and nothing follows in any
            // branch, so false and true end the same way.
            if (!requestSmsCode()){
                return;
            }
        } else if (view == loginButton) {
            if (!policyAgreed) {
                toast(R.string.PLEASE_READ_AND_TICK_AGREE);
                return;
            }
            if (!loginWithPhone()){
               return;
            }
        } else if (view == closeButton) {
            finish();
        } else if (view == policyCheckBox) {
            // Keeps the flag in step with each tap on the checkbox.
            policyAgreed = policyCheckBox.isChecked();
        } else if (view == wechatLoginButton) {
            if (!policyAgreed) {
                toast(R.string.PLEASE_READ_AND_TICK_AGREE);
                return;
            }
            if (!loginWithWeChat()){
                return;
            }
        }else if (view == qqLoginButton) {
            if (!policyAgreed) {
                toast(R.string.PLEASE_READ_AND_TICK_AGREE);
                return;
            }
            if (!loginWithQq()){
            }
        }
    }

    private boolean requestSmsCode() {
        // The phone check is only non-empty and exactly 11 characters; a 10-character entry fails
        // and shows the input error toast.
        if (!TextUtils.isEmpty(phoneEditText.getText().toString()) && phoneEditText.getText().toString().length() == 11) {
            // The countdown starts before the request is sent and runs whether the request
            // succeeds or not.
            countdownView.start();
            EasyHttp.post(this).api(new SendSmsCodeRequest()
                    .setPhoneNumber(phoneEditText.getText().toString())).request(new HttpCallback<SmsResult>(this) {
                @Override
                public void onSucceed(SmsResult result) {
                    // Only success is handled here; a failed send shows nothing extra from this
                    // callback.
                    toast(R.string.VERIFICATION_CODE_SENT);
                }
            });
        } else {
            toast(R.string.common_phone_input_error);
            return false;
        }
        // True means the request was sent, not that the code was delivered.
        return true;
    }
    private boolean loginWithPhone() {
        // Same 11-character rule as requestSmsCode; on failure, focus moves to the field that
        // needs fixing.
        if (TextUtils.isEmpty(phoneEditText.getText().toString()) || phoneEditText.getText().toString().length() != 11) {
            toast(R.string.common_phone_input_error);
            phoneEditText.requestFocus();
            return false;
        }
        // The SMS code is only checked for being non-empty; its length and content are left to the
        // server.
        if (TextUtils.isEmpty(codeEditText.getText().toString())) {
            toast(R.string.common_code_error_hint);
            codeEditText.requestFocus();
            return false;
        }

        EasyHttp.post(this).api(new PhoneLoginRequest()
                .setPhoneNumber(phoneEditText.getText().toString())
                .setSmsCode(codeEditText.getText().toString())
        ).request(new HttpCallback<TokenBean>(this) {
            @Override
            public void onSucceed(TokenBean result) {
                // A successful HTTP call can still carry a failure in the body; only code 200
                // counts as logged in, and any other code shows the server message.
                if (result.getCode() != 200) {
                    toast(result.getMsg());
                } else {
                    // The trimmed number is saved only after a successful login, and initData
                    // reads it back next time to prefill the field.
                    UserInfoConfig.getInstance().setPhoneNum(phoneEditText.getText().toString().trim());
                    saveLoginSession(result);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                Log.i("onFail"," = "+ e );
            }
        });
        return true;
    }


    private boolean loginWithWeChat() {
        Log.d("status"," = " + LoginType.Platform.WE_CHAT.getStatus());
        SocialLogin.loginWeChat(LoginActivity.this, new SocialLogin.LoginCallback() {
            @Override
            public void onResult(String strAuthCode) {
                if (!TextUtils.isEmpty(strAuthCode)) {
                    // Both casts rely on getContext() returning this activity, which must be a
                    // LifecycleOwner and an OnHttpListener; otherwise they throw
                    // ClassCastException.
                    EasyHttp.post((LifecycleOwner) getContext())
                            .api(new AuthLoginRequest()
                                    .setAuthType(LoginType.Platform.WE_CHAT.getStatus())
                                    .setData(strAuthCode)
                                    .setAuthModeType(LoginType.TokenType.ACCESS_TOKEN.getStatus()))
                            .request(new HttpCallback<TokenBean>((OnHttpListener) getContext()) {
                                @Override
                                public void onSucceed(TokenBean result) {
                                    Log.i("onSucceed"," = "+ result.getMsg());
                                    Log.i("onSucceed"," = "+ result.getCode());
                                    if (result.getCode()==200){
                                        saveLoginSession(result);
                                    }else {
                                        toast(result.getMsg());
                                    }
                                }
                                @Override
                                public void onFail(Exception e) {
                                    super.onFail(e);
                                    Log.i("onFail"," = "+ e );
                                }
                            });
                }
            }
        });
        // Returns true at once; the login result arrives later through the callbacks.
        return true;

    }

    /**
     * Same flow as loginWithWeChat with the QQ platform status; the one difference is the fallback
     * toast when the server message is null.
     */
    private boolean loginWithQq() {
        SocialLogin.loginQQ(LoginActivity.this, new SocialLogin.LoginCallback() {
            @Override
            public void onResult(String strAuthCode) {
                // An empty or null auth code ends the flow without a request or a message.
                if (!TextUtils.isEmpty(strAuthCode)) {
                    EasyHttp.post((LifecycleOwner) getContext())
                            .api(new AuthLoginRequest()
                                    .setAuthType(LoginType.Platform.QQ.getStatus())
                                    .setData(strAuthCode)
                                    .setAuthModeType(LoginType.TokenType.ACCESS_TOKEN.getStatus()))
                            .request(new HttpCallback<TokenBean>((OnHttpListener) getContext()) {
                                @Override
                                public void onSucceed(TokenBean result) {
                                    Log.i("onSucceed"," = "+ result.getMsg());
                                    Log.i("onSucceed"," = "+ result.getCode());
                                    if (result.getCode()==200){
                                        saveLoginSession(result);
                                    }else {
                                        if (result.getMsg() != null) {
                                            toast(result.getMsg());
                                        }else
                                        toast("Error");
                                    }
                                }
                                @Override
                                public void onFail(Exception e) {
                                    super.onFail(e);
                                    Log.i("onFail"," = "+ e );
                                }
                            });
                }
            }
        });
        return true;
    }

    private void setupPolicyLinks() {
        // Rebuilds the checkbox label as spannable text so that two parts of it can be tapped.
        String policyText = policyTextView.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(policyText);

        // indexOf returns the first occurrence of each marker; if the text has a marker at index
        // 10, its span covers 10 up to 16, the end being start plus the marker's length.
        int privacyStart = policyText.indexOf("《隐私协议》");
        int privacyEnd = privacyStart + "《隐私协议》".length();
        int userAgreementStart = policyText.indexOf("《用户协议》");
        int userAgreementEnd = userAgreementStart + "《用户协议》".length();

        // Both markers must be in the label text; if one is missing, indexOf gives -1 and setSpan
        // throws on the negative start.
        linkPolicySpans(builder, privacyStart, privacyEnd, userAgreementStart, userAgreementEnd);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpans.
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        policyTextView.setText(builder);
        policyTextView.setLinkTextColor(Color.parseColor("#5994FF"));
        // A transparent highlight hides the background that would otherwise flash over a pressed
        // link.
        policyTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Adds both spans to the builder passed in and returns that same builder; setupPolicyLinks
     * ignores the return value.
     */
    private SpannableStringBuilder linkPolicySpans(SpannableStringBuilder builder, int privacyStart, int privacyEnd, int userAgreementStart, int userAgreementEnd) {
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SplashActivity.openPrivacyPolicy(getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The super call applies the link color and an underline; turning the underline
                // off afterwards keeps only the color set by setLinkTextColor.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SplashActivity.openUserAgreement(getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a marker is not added to
        // its span.
        builder.setSpan(privacySpan, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    private void saveLoginSession(TokenBean result) {
        // The token and the login flag are stored before the user-info fetch that follows.
        UserInfoConfig.getInstance().setToken(result.getToken());
        UserInfoConfig.getInstance().setIsLoginState(true);
        // The mark defaults to 0 when the extra is missing; values 0 to 6 are passed on unchanged,
        // and any other value, such as 7 or -1, skips the user-info fetch.
        int videoToLoginMark = getIntent().getIntExtra("videoToLoginMark", 0);
        if (videoToLoginMark == 0) {
            UserInfoUtils.getUserAllInfo(getContext(), 0);
        } else if (videoToLoginMark == 1) {
            UserInfoUtils.getUserAllInfo(getContext(), 1);
        } else if (videoToLoginMark == 2) {
            UserInfoUtils.getUserAllInfo(getContext(), 2);
        } else if (videoToLoginMark == 3) {
            UserInfoUtils.getUserAllInfo(getContext(), 3);
        }else if (videoToLoginMark == 4) {
            UserInfoUtils.getUserAllInfo(getContext(), 4);
        }else if (videoToLoginMark == 5) {
            UserInfoUtils.getUserAllInfo(getContext(), 5);

        }else if (videoToLoginMark == 6) {
            UserInfoUtils.getUserAllInfo(getContext(), 6);
        }
        Map<String, String> args = new HashMap<>();
        // The event carries the current app user id under the key "userid".
        args.put("userid", UserInfoConfig.getInstance().getAppUserId());
        SocialShare.recordEvent(getContext(), "__register", args);
        d.g.a.a_2.b("login");
    }
}
