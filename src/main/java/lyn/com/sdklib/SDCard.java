/*
 * Static wrapper over one private SharedPreferences file whose context and name come from
 * DexUtil.getSdkManagerInstance(); every call looks the file up again instead of caching it. When
 * a key is absent, the readers return fixed defaults: false for booleans, 0 for numbers and the
 * string "0" for strings. The writers use commit(), which writes synchronously, and they ignore
 * its success result. Two overloads take an explicit Context and file name in place of the
 * manager's.
 */
package lyn.com.sdklib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SDCard {

    /**
     * Returns every stored entry, each typed as it was written.
     */
    public static Map<String, ?> getAll() {
        return DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).getAll();
    }

    public static boolean getBoolean(String key) {
        return DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static float getFloat(String key) {
        return DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).getFloat(key, 0);
    }

    public static int getInt(String key) {
        return DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getLong(String key) {
        return DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static String getString(String key) {
        // A missing key yields "0", not null, so callers cannot tell an absent value from a stored
        // "0".
        return DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).getString(key, "0");
    }

    /**
     * Skips the SDK manager, so it works with any context and file name.
     */
    public static String getString(String key, Context context, String xmlName) {
        return context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).getString(key, "0");
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // commit() writes to disk on the calling thread before returning.
        editor.commit();
    }

    public static void putFloat(String key, float value) {
        SharedPreferences.Editor editor = DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * All entries go through one editor and a single commit, so they are written together; an
     * empty map still commits, with no changes.
     */
    public static void putMapString(Map<String, String> value) {
        SharedPreferences.Editor editor = DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        Set<Map.Entry<String, String>> entrySet = value.entrySet();
        Iterator<Map.Entry<String, String>> it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> next = it.next();
            // Existing keys are overwritten; stored keys that are not in the map are left as they
            // are.
            editor.putString(next.getKey(), next.getValue());
        }
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Same as putString, but writes to the given file through the given context.
     */
    public static void putString(String key, String value, Context context, String xmlName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void removeData(String key) {
        SharedPreferences.Editor editor = DexUtil.getSdkManagerInstance().getContext().getSharedPreferences(DexUtil.getSdkManagerInstance().getAppDataName(), Context.MODE_PRIVATE).edit();
        // Removing a key that is not stored leaves the file unchanged.
        editor.remove(key);
        editor.commit();
    }

}
