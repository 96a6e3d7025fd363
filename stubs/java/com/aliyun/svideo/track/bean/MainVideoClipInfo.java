// Stand-in for the Aliyun track UI's MainVideoClipInfo (not served): the clip shown on the track, times in ms.
package com.aliyun.svideo.track.bean;

public class MainVideoClipInfo {
    public final int id;
    public final String path;
    public final long startTime, endTime, duration;

    public MainVideoClipInfo(int id, String path, long startTime, long endTime, long duration) {
        this.id = id;
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }
}
