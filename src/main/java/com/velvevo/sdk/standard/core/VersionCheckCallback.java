/*
 * Handles the version-check reply that starts init. The chain stops only when the reply is
 * readable, info.result is 0 and latest_version is newer than the built-in version. In that case a
 * non-cancelable dialog appears whose single button finishes the activity through
 * ExitDialogListener. Every other outcome calls sdkInit, so init proceeds.
 */
package com.velvevo.sdk.standard.core;

import android.app.AlertDialog;

import com.solvimex.sdkkit.framework.channel.http.HttpCallback;

import org.json.JSONObject;

final class VersionCheckCallback implements HttpCallback {
    final SDKKitCore core;
    VersionCheckCallback(SDKKitCore core){
        this.core = core;
    }

    @Override
    public final void onResult(JSONObject res) {
        try{
            if((res != null) && (res.getJSONObject("info") != null)) {
                if (res.getJSONObject("info").getInt("result") == 0) {
                    String version = res.getJSONObject("data").getString("latest_version");
                    if(!core.hasLastVersion(version)){
                        // setCancelable(false) leaves the button as the only way to close the
                        // dialog, so the game does not continue while the SDK is outdated.
                        new AlertDialog.Builder(core.activity)
                                .setTitle("SDK新版本提示").setCancelable(false)
                                .setMessage("\n发现新版本：" + version + "\n请前往http://www.sdk-download.example下载\n")
                                .setNegativeButton("确定", new ExitDialogListener(this))
                                .show();
                    }else{
                        core.sdkInit();
                    }
                }else{
                    core.sdkInit();
                }
            }else{
                core.sdkInit();
            }
        }catch (Exception e){
            e.printStackTrace();
            // A reply that can't be read reports no newer version either.
            core.sdkInit();
        }
    }
}
