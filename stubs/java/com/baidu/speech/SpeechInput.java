// Stand-in for the microphone behind the Baidu speech SDK: the words a test or the start example says, in order.
package com.baidu.speech;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SpeechInput {
    private static final Queue<String> WORDS = new ConcurrentLinkedQueue<>();

    /** The next recognition session hears these words. */
    public static void queue(String words) {
        WORDS.add(words);
    }

    static String next() {
        return WORDS.poll();
    }
}
