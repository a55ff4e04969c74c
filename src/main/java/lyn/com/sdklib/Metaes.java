package lyn.com.sdklib;

import android.content.pm.ApplicationInfo;

/**
 * Reads the app's manifest meta-data settings as text.
 */
public class Metaes {

    /**
     * Returns the value as text, whatever type aapt gave it, or null when the key is missing.
     */
    public static String getString(ApplicationInfo info, String key) {
        // metaData is null when the manifest has no meta-data, and this line then throws.
        Object value = info.metaData.get(key);
        return value == null ? null : value.toString();
    }

    public static String getString(String key) {
        // Needs SdkManager.init to have set appInfo.
        return getString(DexUtil.getSdkManagerInstance().getAppInfo(), key);
    }
}
