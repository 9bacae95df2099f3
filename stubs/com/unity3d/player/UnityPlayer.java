// Stand-in for Unity's UnityPlayer (the Unity engine is not rebuilt here): holds the current
// activity and logs each message sent to a Unity script instead of delivering it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String obj, String method, String message) {
        Log.i("Unity", obj + "." + method + ": " + message);
    }
}
