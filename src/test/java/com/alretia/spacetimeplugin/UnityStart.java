/*
 * Walks the whole path once under Robolectric and prints each step instead of asserting: it shows
 * the privacy text, clicks agree, feeds the resulting intent into a new CustomActivity, then calls
 * showToast as Unity would and prints the toast. Log output goes to stdout so the ShareTrace and
 * Unity lines appear among the printed steps.
 */
package com.alretia.spacetimeplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alretia.spacetime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does Unity's part under Robolectric and prints what the screen and Unity got.
 * Run it with: mvn -q test -Dtest=UnityStart
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart {

    @Test
    public void start() {
        // Set before the activity is built, so log lines written during setup are printed too.
        ShadowLog.stream = System.out;
        PreActivity pre = Robolectric.buildActivity(PreActivity.class).setup().get();
        System.out.println("Privacy text shown:\n" + ((TextView) pre.findViewById(R.id.tv_privacy)).getText());
        pre.findViewById(R.id.btnAgree).performClick();
        Intent started = shadowOf(pre).getNextStartedActivity();
        // Creating CustomActivity makes it UnityPlayer.currentActivity, and showToast is only
        // called after that.
        CustomActivity unity = Robolectric.buildActivity(CustomActivity.class, started).setup().get();
        System.out.println("Reached: " + unity.getClass().getName());
        new UnityToAndroid().showToast("hello android, this is unity");
        System.out.println("Toast shown: " + ShadowToast.getTextOfLatestToast());
    }
}
