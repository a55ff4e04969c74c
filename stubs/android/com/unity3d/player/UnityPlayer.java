// Stand-in for the Unity engine's player (the engine is not part of this project): it prints and
// logs each message that the SDK sends to the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /**
     * Unlike Unity, nothing is delivered.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        System.out.println("UnitySendMessage " + line);
        Log.i("UnityPlayer", line);
    }
}
