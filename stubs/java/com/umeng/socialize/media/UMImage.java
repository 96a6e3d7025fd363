// Stand-in for Umeng's UMImage (not served): a share thumbnail, from a drawable or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public int drawableRes;
    public String url;

    public UMImage(Context context, int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
