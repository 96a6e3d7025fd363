/*
 * Shows a login screen whose QQ and WeChat buttons start Umeng OAuth for that platform and store
 * the returned authorization map in SocialLogin's static fields. Toasts report start, success,
 * error and cancel. Results arrive only after onActivityResult passes the Activity result on to
 * UMShareAPI.
 */
package app.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.xq.tele.R;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity2 extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        findViewById(R.id.loginWEIX).setOnClickListener(this);
        findViewById(R.id.loginQQ).setOnClickListener(this);
        findViewById(R.id.phone).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to the SDK is what lets the auth listeners below fire. This
        // matches SocialLogin.onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.loginQQ) {
            // Platform keys are set on each tap, before doOauthVerify starts the request, using
            // SocialLogin's current QQ_APP_ID and QQ_APP_KEY.
            PlatformConfig.setQQZone(SocialLogin.QQ_APP_ID, SocialLogin.QQ_APP_KEY);
            UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Toast.makeText(LoginActivity2.this, "开始", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // Overwrites any earlier QQ result; unlike SocialLogin.loginQQ, this adds no
                    // accesstoken key.
                    SocialLogin.qqAuthInfo = data;
                    // Concatenation prints the whole map through its toString.
                    Toast.makeText(LoginActivity2.this, "成功了" + data, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    // getMessage may return null, which shows as "失败：null".
                    Toast.makeText(LoginActivity2.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    Toast.makeText(LoginActivity2.this, "取消了", Toast.LENGTH_LONG).show();
                }
            });
        } else if (i == R.id.loginWEIX) {
            // Same flow as the QQ branch, with the WeChat keys and the WEIXIN platform.
            PlatformConfig.setWeixin(SocialLogin.WECHAT_APP_ID,SocialLogin.WECHAT_APP_SECRET);
            UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Toast.makeText(LoginActivity2.this, "开始", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // Stored as returned, so later readers of SocialLogin.wechatAuthInfo see the
                    // latest WeChat result.
                    SocialLogin.wechatAuthInfo = data;
                    Toast.makeText(LoginActivity2.this, "成功了" + data, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    Toast.makeText(LoginActivity2.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    Toast.makeText(LoginActivity2.this, "取消了", Toast.LENGTH_LONG).show();
                }
            });
        }

    }
}
