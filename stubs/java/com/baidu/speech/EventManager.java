// Stand-in for the Baidu speech SDK's EventManager (not served): takes commands, answers with events.
package com.baidu.speech;

public interface EventManager {
    void send(String name, String params, byte[] data, int offset, int length);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}
