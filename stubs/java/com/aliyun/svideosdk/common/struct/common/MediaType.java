// Stand-in for the Aliyun short video SDK's MediaType (not served).
package com.aliyun.svideosdk.common.struct.common;

public enum MediaType {
    ANY_VIDEO_TYPE
}
