/*
 * Declares the commands a controllable screen reacts to: moves in four directions, AI triggers and
 * toggles, restart, pause and resume, scroll, font and speed changes, and a check action. The
 * nested ControlCodes class holds the fixed string codes for these commands. It also holds status
 * codes for AI state, font and speed limits and scroll state, and two prefixes for font and speed
 * messages.
 */
package app.permission;

/**
 * Each callback takes no arguments, so an implementer reads any current value (font size, speed,
 * scroll state) from its own state.
 */
public interface ControlListener {
    void onAi();
    void onUp();
    void onDown();
    void onLeft();
    void onRight();
    void onScrollChange();
    void onRestart();
    void pause();
    void resume();
    void onFontChange();
    void onSpeedChange();
    void onCheck();
    void onAiToggle();

    // APP 控制代码
    class ControlCodes {
        /**
         * Every code starts with "CODE_", and these are plain strings, so callers must compare
         * them with equals rather than by reference.
         */
        public static final String AI = "CODE_AI";
        public static final String RESTART = "CODE_RESTART";
        public static final String UP = "CODE_UP";
        public static final String DOWN = "CODE_DOWN";
        public static final String LEFT = "CODE_LEFT";
        public static final String RIGHT = "CODE_RIGHT";
        public static final String PAUSE = "CODE_PAUSE";
        public static final String RESUME = "CODE_RESUME";
        public static final String FONT_DOWN = "CODE_FONT_DOWN";
        public static final String FONT_UP = "CODE_FONT_UP";
        public static final String SPEED_DOWN = "CODE_SPEED_DOWN";
        public static final String SPEED_UP = "CODE_SPEED_UP";
        public static final String CHECK = "CODE_CHECK";

        // AI 相关代码
        public static final String AI_ENABLE = "CODE_AI_ENABLE";
        public static final String AI_DISABLE = "CODE_AI_DISABLE";
        public static final String AI_BAN = "CODE_AI_BAN";

        // 字号相关代码, 最小值和最大值
        public static final String FONT_MIN = "CODE_FONT_MIN";
        public static final String FONT_MAX = "CODE_FONT_MAX";

        // 速度相关代码, 最小值和最大值
        public static final String SPEED_MIN = "CODE_SPEED_MIN";
        public static final String SPEED_MAX = "CODE_SPEED_MAX";

        // 滚动相关代码
        public static final String SCROLL_PAUSING = "CODE_SCROLL_PAUSING";
        public static final String SCROLL_PLAYING = "CODE_SCROLL_PLAYING";

        // 字号消息前缀
        public static final String FONT_MESSAGE_PREFIX = "CODE_FONT_MESSAGE_";

        // 速度消息前缀
        public static final String SPEED_MESSAGE_PREFIX = "CODE_SPEED_MESSAGE_";
    }
}
