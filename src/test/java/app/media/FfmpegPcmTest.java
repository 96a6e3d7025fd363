package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegProgress;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import org.robolectric.RobolectricTestRunner;

/** J15's audio step: the app's ffmpeg command, handed on to the system ffmpeg, turns a video into 16 kHz mono PCM. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegPcmTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final List<Integer> progress = new ArrayList<>();
    private boolean done;
    private Throwable error;

    private void run(String cmd) throws Exception {
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd.split(" ")).subscribe(new Subscriber<RxFFmpegProgress>() {
            @Override public void onSubscribe(Subscription s) { s.request(Long.MAX_VALUE); }
            @Override public void onNext(RxFFmpegProgress p) { progress.add(p.progress); }
            @Override public void onError(Throwable t) { error = t; }
            @Override public void onComplete() { done = true; }
        });
        for (int i = 0; i < 1000 && !done && error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test public void aVideoBecomes16kMonoPcmWithProgress() throws Exception {
        File video = new File(dir.getRoot(), "clip.mp4"), pcm = new File(dir.getRoot(), "pcmVideo.pcm");
        Process p = new ProcessBuilder("ffmpeg", "-f", "lavfi", "-i", "testsrc=duration=3:size=64x48:rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=3:sample_rate=44100", "-ac", "2", "-c:v", "mpeg4", "-c:a", "aac", "-shortest",
                video.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, p.waitFor());
        run("ffmpeg -y -i " + video + " -acodec pcm_s16le -f s16le -ac 1 -ar 16000 " + pcm);
        assertTrue(done);
        assertEquals(3 * 16000 * 2, pcm.length(), 16000 * 2 / 10.0);
        assertFalse(progress.isEmpty());
        assertTrue(progress.stream().allMatch(v -> v >= 0 && v <= 100));
    }

    @Test public void aFailedCommandEndsInOnErrorWithTheExitCode() throws Exception {
        run("ffmpeg -y -i " + new File(dir.getRoot(), "missing.mp4") + " -f s16le " + new File(dir.getRoot(), "out.pcm"));
        assertNotNull(error);
        assertTrue(error.getMessage().contains("exited with code"));
    }
}
