package com.solvimex.sdkkit.framework.mw.entity;

/**
 * Marks a wrapper call as a record for a plugin of this type.
 */
public enum PluginType {
    PLUGIN_DATAS
}
