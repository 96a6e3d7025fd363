// Stand-in for the Aliyun short video SDK's AliyunICrop (not served): a licence-gated video crop.
package com.aliyun.svideosdk.crop;

public interface AliyunICrop {
    void setCropCallback(CropCallback callback);

    void setCropParam(CropParam param);

    /** 0 when the crop started, a negative error code otherwise. */
    int startCrop();

    void dispose();
}
