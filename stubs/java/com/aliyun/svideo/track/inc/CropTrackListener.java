// Stand-in for the Aliyun track UI's CropTrackListener (not served): clip times chosen on the track, in ms.
package com.aliyun.svideo.track.inc;

public interface CropTrackListener {
    void onUpdateClipTime(long startTime, long endTime);

    /** position is relative to the clip start. */
    void onClipTouchPosition(long position);

    /** seekTime is relative to the clip start. */
    void onScrollChangedTime(long seekTime);
}
