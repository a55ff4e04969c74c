package com.solvimex.sdkkit.framework.mw.support;

import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;

import java.util.Map;

/**
 * Turns the game's values into a Bundle: ints stay ints, the rest become strings.
 */
public class ParamsBundler {

    public static Bundle toBundle(ParamsContainer container) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : container.getValues().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) entry.getValue());
            } else {
                // Anything that is not an Integer, Long and Boolean included, is stored as text; a
                // null value becomes the string "null".
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return bundle;
    }
}
