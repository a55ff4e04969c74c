/*
 * Turns game data events into stats reports and data-plugin calls. onDatas converts the container
 * to a Bundle and, for most event types, reports it through StatsReporter. Depending on the type,
 * it then copies role and server details between the Bundle and the LoginSession singleton before
 * invoking a named method on the shared wrapper. Entering the game stores the role in the session,
 * and the upgrade and pay events later read those values back. PlatformBase.getInstance must have
 * run beforehand, since wrapper and currentActivity are set there.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.session.LoginSession;
import com.solvimex.sdkkit.framework.mw.support.ParamsBundler;
import com.solvimex.sdkkit.framework.mw.support.StatsReporter;
import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.solvimex.sdkkit.framework.mw.entity.PluginType;
import com.solvimex.sdkkit.framework.util.HLog;

public final class PlatformCollectionsImpl extends PlatformBase implements IPlatformCollections {
    private static PlatformCollectionsImpl instance;

    protected PlatformCollectionsImpl() {
    }

    /**
     * Not synchronized, and it never calls PlatformBase.getInstance, so the inherited static
     * wrapper must already be set up by then.
     */
    public static PlatformCollectionsImpl getSharedInstance() {
        if (instance == null) {
            instance = new PlatformCollectionsImpl();
        }
        return instance;
    }

    @Override
    public final void onDatas(DataTypes dataType, ParamsContainer container) {
        // Only the container is checked; a null dataType makes the enum switch throw
        // NullPointerException.
        if (container == null) {
            throw new NullPointerException("The method onDatas arguments can not be null!");
        }
        Bundle bundle = ParamsBundler.toBundle(container);
        switch (dataType) {
            case DATA_BUTTON_CLICK:
                // This branch reports under the action string and passes no Activity, unlike the
                // other branches.
                StatsReporter.report("android.platform.framework.ACTION_DATAS", bundle, 2);
                wrapper.invoke(
                        "doTjClick",
                        bundle, PluginType.PLUGIN_DATAS, true);
                break;
            case DATA_ENTER_GAME:
                StatsReporter.report(currentActivity, "DATA_ENTER_GAME", bundle, 7);

                // Caches the role in the session so that later upgrade and pay events can fill in
                // role and server fields from it.
                LoginSession.getInstance().setRoleId(
                        bundle.getString("role_id"));
                LoginSession.getInstance().setRoleName(
                        bundle.getString("role_name"));
                LoginSession.getInstance().setRoleLevel(
                        bundle.getInt("role_level"));
                LoginSession.getInstance().setServerNo(
                        bundle.getString("serverno"));
                LoginSession.getInstance().setRoleServerName(
                        bundle.getString("role_server_name"));
                // 设置默认值
                bundle.putString("role_party_name", "default");
                bundle.putString("role_vip_level", "default");

                wrapper.invoke(
                        "doTjServerRoleInfo",
                        bundle, PluginType.PLUGIN_DATAS, true);
                // The same Bundle is cleared and reused, so doTjLogin receives only usermark,
                // serverno and usertype.
                bundle.clear();
                // usermark is the user id, then "@", then the channel; for example, user 1001 on
                // the default channel gives "1001@matrix".
                bundle.putString("usermark", LoginSession.getInstance().getUserId()+ "@"+ getCurrentCp());
                bundle.putString("serverno", LoginSession.getInstance().getServerNo());
                bundle.putString("usertype", "1");
                wrapper.invoke(
                        "doTjLogin",
                        bundle, PluginType.PLUGIN_DATAS, true);
                break;
            case DATA_CREATE_ROLE:
                StatsReporter.report(currentActivity, "DATA_CREATE_ROLE", bundle, 4);

                bundle.putString("usermark", LoginSession.getInstance().getUserId()+ "@"+ getCurrentCp());
                // Only the role name is cached here; the role id, level and server are left to the
                // enter-game event.
                LoginSession.getInstance().setRoleName(
                        bundle.getString("role_name"));
                wrapper.invoke(
                        "doTjCreateRole",
                        bundle, PluginType.PLUGIN_DATAS, true);

                break;
            case DATA_ROLE_UPGRADE:
                StatsReporter.report(currentActivity, "DATA_ROLE_UPGRADE", bundle, 3);

                bundle.putString("usermark", LoginSession.getInstance().getUserId()+ "@"+ getCurrentCp());
                bundle.putString("serverno", LoginSession.getInstance().getServerNo());
                bundle.putString("role_server_name",
                        LoginSession.getInstance().getRoleServerName());
                // Replaces the caller's role_id with the session's role mark.
                bundle.putString("role_id", LoginSession.getInstance().getRoleMark());
                bundle.putString("role_name", LoginSession.getInstance().getRoleName());
                // Unlike enter-game, which reads role_level as an int, this branch expects a
                // numeric string; a missing or non-numeric value throws NumberFormatException.
                LoginSession.getInstance().setRoleLevel(
                        Integer.parseInt(bundle.getString("role_level")));

                wrapper.invoke(
                        "doTjUpgrade",
                        bundle, PluginType.PLUGIN_DATAS, true);

                break;
            case DATA_PAY:
                StatsReporter.report(currentActivity, "DATA_PAY", bundle, 3);

                bundle.putString("usermark", LoginSession.getInstance().getUserId()+ "@"+ getCurrentCp());
                bundle.putString("serverno", LoginSession.getInstance().getServerNo());
                bundle.putString("role_server_name",
                        LoginSession.getInstance().getRoleServerName());
                bundle.putString("rolemark", LoginSession.getInstance().getRoleMark());
                // The session grade is sent as a string, so 12 becomes "12".
                bundle.putString("grade", LoginSession.getInstance().getGrade()+"");

                bundle.putString("role_name", LoginSession.getInstance().getRoleName());
                // role_id is removed for pay, and rolemark is sent in its place.
                bundle.remove("role_id");
                wrapper.invoke(
                        "doTjPay",
                        bundle, PluginType.PLUGIN_DATAS, true);
                break;
            case DATA_PUSH_RECORD:

                // Push tokens skip StatsReporter and the session, and go to the plugin exactly as
                // the container supplied them.
                wrapper.invoke("doTjPushToken",
                        bundle, PluginType.PLUGIN_DATAS, true);

                break;
            default:
                HLog.i("PlatformCollectionsImpl", "unknown DataTypes");
                break;
        }
    }

}
