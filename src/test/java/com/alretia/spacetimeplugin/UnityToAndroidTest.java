/*
 * Checks the two calls Unity makes into Android, reading what reached Unity back from the "Unity"
 * log tag, where each message is logged as object.method: message.
 */
package com.alretia.spacetimeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityToAndroidTest {

    /**
     * Reads the first Unity log entry, which holds the single message each test sends.
     */
    private static String unityReceived() {
        return ShadowLog.getLogsForTag("Unity").get(0).msg;
    }

    @Test
    public void showToastShowsTheTextOnUnitysScreenAndAnswersUnity() {
        // CustomActivity is created first so that UnityPlayer.currentActivity points at it before
        // showToast runs.
        Robolectric.buildActivity(CustomActivity.class).setup();
        assertTrue(new UnityToAndroid().showToast("from unity"));
        assertEquals("from unity", ShadowToast.getTextOfLatestToast());
        assertEquals("NativeToUnityBridge.FromAndroid: hello unity i'm android", unityReceived());
    }

    @Test
    public void callUnityHandsOnItsThreeValues() {
        // The logged result shows callUnity hands its three arguments on unchanged: ("Player",
        // "OnScore", "42") becomes "Player.OnScore: 42".
        assertTrue(new UnityToAndroid().callUnity("Player", "OnScore", "42"));
        assertEquals("Player.OnScore: 42", unityReceived());
    }
}
