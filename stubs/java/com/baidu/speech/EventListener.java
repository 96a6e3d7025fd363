// Stand-in for the Baidu speech SDK's EventListener (not served): receives the recogniser's events.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
