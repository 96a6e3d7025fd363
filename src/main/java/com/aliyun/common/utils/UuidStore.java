/*
 * Keeps one identifier in memory and in a properties file under the app data directory, making a
 * random 32-character hex value when none can be read. getUuid loads or creates it, and a new
 * value is written later by timer tasks that retry on failure. retryCount is shared static state
 * that getUuid resets before each new save chain.
 */
package com.aliyun.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class UuidStore {

    public static String uuid;
    public static File dataDir;
    public static int retryCount = 0;

    /**
     * 获取保存延时次数
     *
     * @return int
     */
    public static int getRetryCount() {
        return retryCount;
    }

    public static void saveUuid(File path, String uuid) {
        scheduleSave(path, uuid);
    }

    public static int incrementRetryCount() {
        // Post-increment, so this returns the count from before the increment.
        return retryCount++;
    }

    /**
     * 延时3秒存储 UUID，失败则重试，10次没存储成功则放弃
     *
     * @param path file
     * @param uuid uuid
     */
    public static void scheduleSave(final File path, final String uuid) {
        if (path == null || TextUtils.isEmpty(uuid)) return;
        // Each attempt makes its own Timer and runs on that timer's thread after 3000 ms.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                boolean opSuccess = true;
                try {
                    boolean exist = false;
                    if (path.exists()) {
                        exist = true;
                    } else {
                        exist = path.createNewFile();
                    }
                    Properties props = new Properties();
                    props.setProperty("UUID", uuid);
                    if (exist) {
                        try (FileWriter output = new FileWriter(path)) {
                            props.store(output, null);
                        }
                    } else {
                        opSuccess = false;
                    }
                } catch (Throwable t) {
                    opSuccess = false;
                }
                // The count rises after every attempt, including successful ones. Starting from 0,
                // this allows at most 10 attempts per chain.
                incrementRetryCount();
                if (!opSuccess && getRetryCount() < 10) {
                    saveUuid(path, uuid);
                }
            }
        }, 3000);
    }

    /**
     * Synchronized, so concurrent first callers share one loaded or generated value.
     */
    public synchronized static String getUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        if (dataDir == null) {
            dataDir = new File(AppDirs.getDataDir(AppDirs.getAppContext(), null), "AlivcData");
        }
        File path = new File(dataDir, "alivc_data.txt");
        try {
            boolean exist;
            // If the directory cannot be made, reading is skipped. A missing or unreadable file is
            // caught below, which also leads to a new value.
            if (dataDir.exists()) {
                exist = true;
            } else {
                exist = dataDir.mkdir();
            }
            if (exist) {
                Properties props = new Properties();
                try (FileReader input = new FileReader(path)) {
                    props.load(input);
                }
                uuid = props.getProperty("UUID");
            }
        } catch (Throwable t) {
        }
        // The new value is returned at once, before the delayed save has run.
        if (TextUtils.isEmpty(uuid)) {
            retryCount = 0;
            uuid = UUID.randomUUID().toString().replace("-", "");
            scheduleSave(path, uuid);
        }
        return uuid;
    }
}
