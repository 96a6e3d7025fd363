// Stand-in for the Aliyun short video SDK's AliyunCropCreator (not served): the crop is licence-gated and no licence is granted.
package com.aliyun.svideosdk.crop.impl;

import android.content.Context;

import com.aliyun.svideosdk.crop.AliyunICrop;
import com.aliyun.svideosdk.crop.CropCallback;
import com.aliyun.svideosdk.crop.CropParam;

public class AliyunCropCreator {
    /** The licence check refused the crop service. */
    public static final int ERROR_LICENSE_REFUSED = -1;

    public static AliyunICrop createCropInstance(Context context) {
        return new AliyunICrop() {
            private CropCallback callback;

            @Override
            public void setCropCallback(CropCallback callback) {
                this.callback = callback;
            }

            @Override
            public void setCropParam(CropParam param) {
            }

            /** Like a licence server with no licence for this app: every crop is refused. */
            @Override
            public int startCrop() {
                if (callback != null) callback.onError(ERROR_LICENSE_REFUSED);
                return ERROR_LICENSE_REFUSED;
            }

            @Override
            public void dispose() {
                callback = null;
            }
        };
    }
}
