/*
 * Static entry point that takes a JSON command from the game, passes its cmd and data to the
 * registered NotifyInterface, and returns the handler's result wrapped with the same cmd.
 */
package com.zenmerel.game.communication;

import android.util.Log;

import lyn.com.sdklib.DexUtil;
import lyn.com.sdklib.NotifyInterface;

import org.json.JSONObject;

public class U3D {

	static public NotifyInterface ni = null;

	/** 告诉sdk执行命令，SDK应该返回执行结果 */
	static public String U3dToSdk(String data) {
		// ni has to be assigned before use; until then, and on any parse or handler exception, the
		// call returns "".
		if (ni == null) {
			return "";
		}

		if (DexUtil.getSdkManagerInstance().isDebug()) {
			Log.d("U3dToSdk receive=", data);
		}

		try {
			JSONObject jsonObject = new JSONObject(data);
			int cmd = jsonObject.getInt("cmd");
			String u3dparam = jsonObject.getString("data");
			Object result = ni.U3dToSdk(cmd, u3dparam);

			JSONObject retjson = new JSONObject();
			retjson.put("cmd", cmd);
			retjson.put("data", result);
			return retjson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
