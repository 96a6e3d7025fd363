// Stand-in for RxFFmpeg's RxFFmpegInvoke (not served): runs the same command with the system ffmpeg binary.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");
    private volatile Process process;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Progress comes from ffmpeg's time= against the input's Duration; errors carry the exit code. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        Handler main = new Handler(Looper.getMainLooper());
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            List<String> args = new ArrayList<>(Arrays.asList(command));
            if (!args.isEmpty() && args.get(0).equals("ffmpeg")) args.remove(0);
            args.add(0, "ffmpeg");
            try {
                // Unlike RxFFmpeg, which runs its bundled native ffmpeg inside the app, this
                // starts an external ffmpeg found on the PATH. Where none exists, start throws,
                // and the error reaches the subscriber.
                Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
                process = p;
                emitter.setCancellable(p::destroy);
                p.getOutputStream().close();
                double duration = 0;
                try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    for (String line; (line = out.readLine()) != null; ) {
                        Matcher d = DURATION.matcher(line), t = TIME.matcher(line);
                        if (duration == 0 && d.find()) duration = seconds(d);
                        if (duration > 0 && t.find()) emitter.onNext(new RxFFmpegProgress((int) Math.min(100, seconds(t) * 100 / duration)));
                    }
                }
                int code = p.waitFor();
                if (code != 0) throw new IOException("ffmpeg exited with code " + code);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(main::post));
    }

    public void exit() {
        Process p = process;
        if (p != null) p.destroy();
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
