// Stand-in for the Baidu speech SDK's EventManagerFactory (not served): an "asr" recogniser fed by SpeechInput.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new Recognizer();
    }

    /** asr.start answers asr.ready; asr.stop answers the words heard (if any) and asr.finish; asr.cancel drops the session. */
    private static final class Recognizer implements EventManager {
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean listening;

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            switch (name) {
                case "asr.start":
                    listening = true;
                    emit("asr.ready", "{}");
                    break;
                case "asr.stop":
                    if (!listening) break;
                    listening = false;
                    String words = SpeechInput.next();
                    try {
                        if (words != null) {
                            emit("asr.partial", new JSONObject().put("results_recognition", new JSONArray().put(words))
                                    .put("result_type", "final_result").put("best_result", words).toString());
                        }
                        emit("asr.finish", words != null ? "{\"error\":0}" : "{\"error\":7,\"desc\":\"no speech heard\"}");
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                case "asr.cancel":
                    listening = false;
                    break;
            }
        }

        private void emit(String name, String params) {
            main.post(() -> {
                for (EventListener l : listeners) l.onEvent(name, params, null, 0, 0);
            });
        }

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }
    }
}
