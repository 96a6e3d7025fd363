// Stand-in for mobile-ffmpeg's FFmpeg (not served; kept under its obfuscated name): runs the command with the system ffmpeg binary.
package d.c.a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class h_2 {
    private static final AtomicLong IDS = new AtomicLong();

    /** Runs in the background and answers the exit code (0 = success) on the main thread. */
    public static long a(String[] command, ExecuteCallback callback) {
        long id = IDS.incrementAndGet();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<String> args = new ArrayList<>(Arrays.asList(command));
            if (!args.isEmpty() && args.get(0).equals("ffmpeg")) args.remove(0);
            args.add(0, "ffmpeg");
            int code;
            try {
                Process p = new ProcessBuilder(args).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                p.getOutputStream().close();
                code = p.waitFor();
            } catch (Exception e) {
                code = 1;
            }
            int rc = code;
            main.post(() -> callback.apply(id, rc));
        }).start();
        return id;
    }

    public interface ExecuteCallback {
        void apply(long executionId, int returnCode);
    }
}
