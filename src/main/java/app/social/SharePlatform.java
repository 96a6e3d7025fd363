package app.social;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The places a share or a sign-in can go: the app that must be installed and the Umeng platform.
 */
public enum SharePlatform {
    WECHAT(SHARE_MEDIA.WEIXIN, "com.tencent.mm"),
    CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE, "com.tencent.mm"),
    QQ(SHARE_MEDIA.QQ, "com.tencent.mobileqq"),
    QZONE(SHARE_MEDIA.QZONE, "com.tencent.mobileqq");

    private final SHARE_MEDIA thirdParty;
    private final String packageName;

    SharePlatform(SHARE_MEDIA thirdParty, String packageName) {
        this.thirdParty = thirdParty;
        this.packageName = packageName;
    }

    public SHARE_MEDIA getThirdParty() {
        return thirdParty;
    }

    public String getPackageName() {
        return packageName;
    }
}
