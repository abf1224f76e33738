/*
 * Wraps one private SharedPreferences file named by KEY behind a lazily created shared instance,
 * with typed put, get and remove helpers. Each write opens its own editor and commits it
 * synchronously, so every call is a separate disk write. The getters fall back to zero, false or
 * an empty string when a key is absent.
 */
package com.nortenex.jsq.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferenceUtil {
    private static final String KEY="WebViewChromiumConfig";
    /**
     * Static, so the preferences opened by the first instance are shared by every caller.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferenceUtil sharedPreferenceUtil;

    private SharedPreferenceUtil(Context context){
        sharedPreferences = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static SharedPreferenceUtil getInstance(Context context){
         if (sharedPreferenceUtil == null){
             sharedPreferenceUtil = new SharedPreferenceUtil(context);
         }
         return sharedPreferenceUtil;
    }

    /**
     * Stores an empty string under each tag instead of removing it, so contains still reports true
     * afterwards.
     */
    public void cleanData(String... tags){
        Editor editor = sharedPreferences.edit();
        for (String tag:tags){
            editor.putString(tag,"");
        }
        editor.commit();
    }

    public void cleanAll(){
        Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public void putString(String tag,String content){
        Editor editor = sharedPreferences.edit();
        editor.putString(tag,content);
        editor.commit();
    }

    public void clearTag(String tag){
        Editor editor = sharedPreferences.edit();
        editor.remove(tag);
        editor.commit();
    }

    public void putLong(String tag,long content){
        Editor editor = sharedPreferences.edit();
        editor.putLong(tag,content);
        editor.commit();
    }

    public void putInt(String tag,int content){
        Editor editor = sharedPreferences.edit();
        editor.putInt(tag,content);
        editor.commit();
    }

    public void putBoolean(String tag,boolean isFinish){
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(tag,isFinish);
        editor.commit();
    }

    public void putFloat(String tag,float k){
        Editor editor = sharedPreferences.edit();
        editor.putFloat(tag,k);
        editor.commit();
    }

    public String getString(String tag){
        return getString(tag,"");
    }

    /**
     * Returns def only when the key is absent; a tag cleared by cleanData yields an empty string,
     * not def.
     */
    public String getString(String tag,String def){
        String saveStr = sharedPreferences.getString(tag,def);
        return saveStr;
    }

    public boolean getBoolean(String tag){
        return  getBoolean(tag,false);
    }

    public boolean getBoolean(String tag,boolean def){
        return sharedPreferences.getBoolean(tag,def);
    }

    public int getInt(String tag){
        return getInt(tag,0);
    }

    public int getInt(String tag,int def){
        return sharedPreferences.getInt(tag,def);
    }

    public long getLong(String tag){
        return getLong(tag,0l);
    }

    /**
     * def is unboxed, so a null default throws NullPointerException; getFloat behaves the same
     * way.
     */
    public long getLong(String tag,Long def){
        return sharedPreferences.getLong(tag,def);
    }

    public float getFloat(String tag){
        return getFloat(tag,0f);
    }

    public float getFloat(String tag,Float def){
        return sharedPreferences.getFloat(tag,def);
    }

    public boolean contains(String key){
        return sharedPreferences.contains(key);
    }

    /**
     * Performs the same check as contains.
     */
    public boolean has(String key){
        return sharedPreferences.contains(key);
    }

    /**
     * Unlike clearTag, returns the result of commit, which is true when the removal was written.
     */
    public boolean remove(String tag){
        Editor editor = sharedPreferences.edit();
        editor.remove(tag);
        return editor.commit();
    }

}
