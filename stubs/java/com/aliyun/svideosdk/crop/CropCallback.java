// Stand-in for the Aliyun short video SDK's CropCallback (not served): the outcome of a crop.
package com.aliyun.svideosdk.crop;

public interface CropCallback {
    void onProgress(int progress);

    void onError(int errorCode);

    void onComplete(long outputFileSize);

    void onCancelComplete();
}
