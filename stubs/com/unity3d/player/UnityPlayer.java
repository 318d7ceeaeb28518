// Stand-in for Unity's player: Unity can't be had here, so a message to a game object is logged.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String arg) {
        // In Unity the message reaches the named object's method; here it only becomes the line
        // obj.method(arg) that the tests read back.
        Log.i("Unity", obj + "." + method + "(" + arg + ")");
    }
}
