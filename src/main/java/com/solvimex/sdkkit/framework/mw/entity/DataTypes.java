/*
 * The kinds of data record the game sends to onDatas, each with its values in a ParamsContainer.
 */
package com.solvimex.sdkkit.framework.mw.entity;

/**
 * The game's data records.
 */
public enum DataTypes {
    DATA_BUTTON_CLICK,
    DATA_ENTER_GAME,
    DATA_CREATE_ROLE,
    DATA_ROLE_UPGRADE,
    DATA_PAY,
    DATA_PUSH_RECORD
}
