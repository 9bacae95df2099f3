/*
 * Lets Unity code show a toast and sends messages back into Unity. Both directions use reflection
 * on com.unity3d.player.UnityPlayer, so this compiles without the Unity library: getActivity reads
 * its currentActivity field and callUnity invokes its UnitySendMessage.
 */
package com.alretia.spacetimeplugin;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityToAndroid {

    //填写你自己的app id，如果没有，请自行到微信开放平台申请
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    //接口给unity调用
    public boolean showToast(String params) {
        Toast.makeText(getActivity(), params, Toast.LENGTH_SHORT).show();
        // Sends a fixed reply to FromAndroid on the NativeToUnityBridge GameObject; the result is
        // ignored and true is always returned.
        callUnity("NativeToUnityBridge","FromAndroid","hello unity i'm android");
        return true;
    }

    private Activity _unityActivity;

    Activity getActivity() {
        // Cached after the first success; failures are swallowed and leave it null, so the lookup
        // is retried on the next call.
        if (_unityActivity == null) {
            try {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                // currentActivity is static, so the object passed to get is ignored.
                _unityActivity = (Activity) classtype.getDeclaredField("currentActivity").get(classtype);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }

    //安卓往unity发送消息（unity写个接收消息的类即可）
    public boolean callUnity(String obj, String method, String param) {
        try {
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Method unitySendMessage = classtype.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // UnitySendMessage is static, so the receiver is ignored; the strings are GameObject
            // name, method name and message.
            unitySendMessage.invoke(classtype, obj, method, param);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // False means UnityPlayer or its method was unavailable or the call threw; no
            // exception escapes.
            return false;
        }
        return true;
    }

}
