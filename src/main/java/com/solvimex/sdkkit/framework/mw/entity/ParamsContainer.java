/*
 * Collects a record's named values in insertion order; put returns the container so calls chain.
 */
package com.solvimex.sdkkit.framework.mw.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's named values for a data record.
 */
public class ParamsContainer {
    /**
     * Putting a name again replaces its value but keeps its first position.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ParamsContainer put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
