package app.prompter.client.util;

import cn.hutool.core.io.FileUtil;

public final class FileSizeFormatter {

    /** A byte count as a short readable size, such as "1.5 MB". */
    public static String formatSize(long bytes) {
        return FileUtil.readableFileSize(bytes);
    }
}
