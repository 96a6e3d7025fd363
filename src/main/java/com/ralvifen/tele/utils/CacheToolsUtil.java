/*
 * Persists key-value settings in the app's default SharedPreferences through one shared instance.
 * Callers fetch the instance with getInstance, call init with a Context once, and only then use
 * the put, get, remove, contains and clear methods, which all go through the stored preferences
 * object. Each write opens an editor and commits it at once; each read supplies a fallback for
 * absent keys.
 */
package com.ralvifen.tele.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 保存到本地的缓存工具类
 */
public class CacheToolsUtil {
    /**
     * Set by init only while still null, so the first non-null context given is the one kept.
     */
    public Context mContext;
    public SharedPreferences mPref;
    @SuppressLint("StaticFieldLeak")
    public static volatile CacheToolsUtil mInstance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock stops two threads from both creating one.
     */
    public static CacheToolsUtil getInstance() {
        if (mInstance == null) {
            synchronized (CacheToolsUtil.class) {
                if (mInstance == null) {
                    mInstance = new CacheToolsUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        if (null == mContext) {
            mContext = context;
        }
        // Resolved once from the stored context, so init must run before any other method;
        // otherwise mPref is still null when they use it.
        if (null == mPref) {
            mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
    }

    /**
     * 清除所有
     */
    public void clear() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.clear();
        // commit writes to storage before returning, so this blocks the calling thread until the
        // write finishes.
        editor.commit();
    }

    /**
     * 移除
     */
    public void remove(final String key) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 包含
     */
    public boolean contains(final String key) {
        return mPref.contains(key);
    }

    /**
     * 设置字符型属性
     */
    public void putString(final String key, final String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取字符类型属性
     *
     * @param key 根据 key 进行取值
     */
    public String getString(final String key) {
        return mPref.getString(key, "");
    }

    /**
     * 获取字符类型属性
     *
     * @param key 根据 key 进行取值
     */
    public String getString(final String key, final String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    /**
     * 设置数值型属性
     */
    public void putInt(final String key, final int value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 获取数值型属性
     *
     * @param key 根据 key 进行取值
     */
    public int getInt(final String key) {
        // Returns 0 for an absent key; as with every typed getter, a key stored under another type
        // makes SharedPreferences throw ClassCastException.
        return mPref.getInt(key, 0);
    }

    /**
     * 获取数值型属性
     *
     * @param key 根据 key 进行取值
     */
    public long getInt(final String key, final int defaultValue) {
        // The stored int is widened to long on return, e.g. a stored 7 comes back as 7L.
        return mPref.getInt(key, defaultValue);
    }

    /**
     * 设置长整形属性
     */
    public void putLong(final String key, final long value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取长整形属性
     *
     * @param key 根据 key 进行取值
     */
    public long getLong(final String key) {
        return mPref.getLong(key, 0L);
    }

    /**
     * 获取长整形属性
     *
     * @param key 根据 key 进行取值
     */
    public long getLong(final String key, final int defaultValue) {
        // The int default is widened to long before the lookup.
        return mPref.getLong(key, defaultValue);
    }

    /**
     * 设置布尔型属性
     */
    public void putBoolean(final String key, final boolean value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 获取布尔型属性
     *
     * @param key 根据 key 进行取值
     */
    public boolean getBoolean(final String key) {
        return mPref.getBoolean(key, false);
    }

    /**
     * 获取布尔型属性
     *
     * @param key 根据 key 进行取值
     */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }
}
