// Stand-in for RxFFmpeg's RxFFmpegProgress (not served): percent done of the running command.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    public int progress;

    public RxFFmpegProgress(int progress) {
        this.progress = progress;
    }
}
