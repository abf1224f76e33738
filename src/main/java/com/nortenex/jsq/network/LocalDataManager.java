/*
 * Every getter goes through read, which looks in the memory map for a per-run key and in
 * SharedPreferences otherwise, falling back to the key's default when nothing is there. Every
 * primitive setter goes through write in the same way. Objects share that memory map with per-run
 * values, and getObject rebuilds a typed key from its stored JSON with GsonUtil when memory has
 * nothing.
 */
package com.nortenex.jsq.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.nortenex.jsq.App;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.pojo.UserInfo;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's key/value store. Strings, ints, longs and booleans go to SharedPreferences, except the
 * keys marked as per-run, which live in memory only and start again from their defaults in each
 * process. Objects stay in memory; when setData is given their JSON, that JSON is stored under the
 * same key, where getString reads it back after a restart.
 */
public class LocalDataManager {

    /**
     * Each constant's name is its SharedPreferences key, so renaming one orphans the stored value.
     */
    public enum CacheKey {
        // per run: a new process is not logged in and no connect animation is running
        IS_LOGIN(false, false),
        /**
         * A per-run int with default 6, so getInt gives 6 in each new process until set.
         */
        NORMAL_ANIMATION_STATUS(6, false),
        SUPER_ANIMATION_STATUS(6, false),

        // objects kept without JSON, so in memory only
        NORMAl_ANIMATION_DATA,
        /**
         * These use the no-argument constructor, so they are persistent with no default; only
         * setData(key, value, null) keeps their stored value empty.
         */
        SUPER_ANIMATION_DATA,
        VPN_PRO_FILE,
        H5RESOURCE_DATA,

        /**
         * Persistent with default true, so getBoolean is true on a fresh install until set to
         * false.
         */
        FIRST_TIME_LAUNCH(true, true),
        PRIVACY,
        MAIN_PAGE(true, true),
        CHOSE_NODE,
        /**
         * getInt returns −1 while nothing is stored.
         */
        CHOSE_NODE_SUPER(-1, true),
        DEFAULT_NODE,
        NODE_LIST,
        NODE_DYNAMIC_DATA,
        NODE_BETTWEEN_DATA,
        NODE_BETTWEEN_DATA_TIME,
        NODE_BETTWEEN_LOAD_TIME,
        PROXY_MODE,
        /**
         * getString returns a non-null default here when nothing is stored.
         */
        PROXY_APPS("", true),
        APPS_RECORD,
        USER_INFO,
        /**
         * The default is the INIT_LOGIN ordinal, so reordering LoginMode changes what an unset key
         * means and what stored ints decode to.
         */
        LOGIN_MODE(AppControl.LoginMode.INIT_LOGIN.ordinal(), true),
        LOGIN_COUNT,
        DEVICE_NAME,
        BIND_PHONE,
        BIND_EMAIL,
        ISSIGNIN,
        ISSHARE,
        SHARE_COUNT,
        SHARE_URL,
        SHARE_CONTENT,
        FEEDBACK_TITLE,
        HOME_PAGE,
        BANNER_INFO,
        /**
         * The only key with a type, so the only one getObject can rebuild from JSON.
         */
        NOTICE_INFO(new TypeToken<List<UserInfo.Notice>>() {
        }.getType()),
        APP_VERSION,
        IS_SEND_FOR_UPDATE,
        APP_UPDATE_LAST_PACKET,
        AD_CLICK_LAST_PACKET,
        AD_CONFIG,
        AD_CONFIG_KEY,
        AD_CONFIG_VERSION,
        ADD_SHOW_TODAY,
        ICON_VERSION,
        SOURCE_VERSION,
        H5RESOURCE_KYE,
        CUSTOMER_CONFIG,
        PURCHASE_PRODUCT_DATA,
        USER_ORDER_HISTORY,
        USER_GET_PLANS,
        USER_GET_EXCHANGE_PLANS,
        USER_GET_POINT_HISTORY,
        VPN_CONNECTED_CLOCK_TIME,
        VPN_SETTING_TIP_COUNT;

        /**
         * Returned by read only when nothing is stored; a stored value of the wrong type does not
         * fall back to it.
         */
        private final Object def;
        private final boolean persistent;
        // the type its stored JSON reads back as, for getObject after a restart
        private final Type type;

        CacheKey() {
            this(null, true, null);
        }

        CacheKey(Object def, boolean persistent) {
            this(def, persistent, null);
        }

        CacheKey(Type type) {
            this(null, true, type);
        }

        CacheKey(Object def, boolean persistent, Type type) {
            this.def = def;
            this.persistent = persistent;
            this.type = type;
        }
    }

    private static final String FILE = "local_data";
    private static final LocalDataManager instance = new LocalDataManager();

    private SharedPreferences preferences;
    // per-run values and objects; ConcurrentHashMap holds no nulls, so a cleared key is removed
    private final Map<CacheKey, Object> memory = new ConcurrentHashMap<>();

    public static LocalDataManager getInstance() {
        return instance;
    }

    private LocalDataManager() {
    }

    /**
     * Called once as the process starts: opens the stored values and drops anything per-run.
     */
    public void init() {
        // Dropping the cached handle makes prefs reopen it, and emptying memory returns per-run
        // keys to their defaults.
        preferences = null;
        prefs();
        memory.clear();
    }

    private SharedPreferences prefs() {
        if (preferences == null) {
            preferences = App.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * For example, for a persistent key stored as a String, getInt finds no Number and returns 0,
     * not the default.
     */
    private Object read(CacheKey key) {
        if (!key.persistent) {
            Object value = memory.get(key);
            return value != null ? value : key.def;
        }
        Object value = prefs().getAll().get(key.name());
        return value != null ? value : key.def;
    }

    /**
     * Per-run keys never reach disk. Persistent ones are stored by their boxed type, so a Long
     * goes through putLong and any other object is stored as its toString. apply updates the
     * in-memory copy at once and writes to disk in the background.
     */
    private void write(CacheKey key, Object value) {
        if (!key.persistent) {
            if (value == null) {
                memory.remove(key);
            } else {
                memory.put(key, value);
            }
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key.name());
        } else if (value instanceof Integer) {
            editor.putInt(key.name(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name(), (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key.name(), (Boolean) value);
        } else {
            editor.putString(key.name(), value.toString());
        }
        editor.apply();
    }

    public String getString(CacheKey key) {
        Object value = read(key);
        return value == null ? null : value.toString();
    }

    public int getInt(CacheKey key) {
        Object value = read(key);
        // A stored Long is cut down by intValue; a Boolean or String gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(CacheKey key) {
        Object value = read(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public boolean getBoolean(CacheKey key) {
        Object value = read(key);
        // A stored string "true" still gives false.
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * The object last given to setData(key, value, json). Only a key with a declared type is
     * rebuilt from its stored JSON once the object is gone, as after a restart.
     */
    public Object getObject(CacheKey key) {
        Object value = memory.get(key);
        // memory also holds per-run primitives, so getObject on such a key returns the Boolean or
        // Integer set there.
        if (value == null && key.type != null) {
            String json = prefs().getString(key.name(), null);
            if (json != null) {
                // A non-null result is cached, so the JSON is parsed at most once per process
                // while the object stays.
                value = GsonUtil.getInstance().json2List(json, key.type);
                if (value != null) {
                    memory.put(key, value);
                }
            }
        }
        return value;
    }

    public void setData(CacheKey key, String value) {
        // Removing first matters for both kinds of key. For a per-run key, write then puts the
        // string back into memory. For a persistent key, an older object no longer shadows the new
        // string in getObject.
        memory.remove(key);
        write(key, value);
    }

    public void setData(CacheKey key, int value) {
        // Unlike the String setter, this leaves any object held in memory for getObject in place.
        write(key, value);
    }

    public void setData(CacheKey key, long value) {
        write(key, value);
    }

    public void setData(CacheKey key, boolean value) {
        write(key, value);
    }

    /**
     * Keeps value for getObject. A non-null json is stored for getString and the next start; a
     * null json removes any stored one, so clearing with (key, null, null) forgets both.
     */
    public void setData(CacheKey key, Object value, String json) {
        if (value == null) {
            memory.remove(key);
        } else {
            memory.put(key, value);
        }
        // A per-run key keeps only the object, never the JSON.
        if (key.persistent) {
            write(key, json);
        }
    }
}
