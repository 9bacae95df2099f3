/*
 * Tests the privacy-consent screen under Robolectric: each test builds a fresh PreActivity through
 * launch, drives its views, then checks what it stored in the "is" preferences, what it logged
 * under the ShareTrace tag and which activity it started. The spans helper orders the clickable
 * titles by position, so index i lines up with TITLES[i] and with agreement type i + 1. The tests
 * rely on Robolectric resetting preferences, logs and started intents between tests. Only
 * returningUserGoesStraightToUnity writes the flag before launching, because the redirect has to
 * happen during setup.
 */
package com.alretia.spacetimeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.alretia.spacetime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class PreActivityTest {

    /**
     * Listed in the order the titles appear in the text, so position i here is the i-th span after
     * sorting.
     */
    private static final String[] TITLES = {"《星河用户隐私政策》", "《星河用户服务协议》", "《星河儿童隐私保护指引》"};

    /**
     * The tests only see PreActivity's flag if PreActivity writes to this same "is" preferences
     * file of the application.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("is", Context.MODE_PRIVATE);

    /**
     * setup() runs create, start and resume, so anything PreActivity does on launch has already
     * happened when the activity is returned.
     */
    private static PreActivity launch() {
        return Robolectric.buildActivity(PreActivity.class).setup().get();
    }

    /**
     * Sorting by start offset makes index order follow reading order, whatever order getSpans
     * returns; spans starting at 40, 10 and 25 come back as 10, 25, 40.
     */
    private static ClickableSpan[] spans(TextView tv) {
        Spanned text = (Spanned) tv.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        return spans;
    }

    /**
     * getNextStartedActivity removes and returns the oldest start not yet read, or null if there
     * is none, in which case getComponent throws instead of the assertion reporting.
     */
    private static void assertStarted(PreActivity activity, Class<?> expected) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void firstLaunchShowsTheTermsWithTheirLinksAndStartsNothing() {
        PreActivity activity = launch();
        TextView tv = activity.findViewById(R.id.tv_privacy);
        Spanned text = (Spanned) tv.getText();
        assertTrue(text.toString().startsWith("感谢您选择星河学堂。"));
        ClickableSpan[] spans = spans(tv);
        assertEquals(3, spans.length);
        // Each span must cover exactly its title and switch underlining off; the paint starts
        // underlined, so false after updateDrawState shows the span cleared it.
        for (int i = 0; i < 3; i++) {
            assertEquals(TITLES[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            TextPaint paint = new TextPaint();
            paint.setUnderlineText(true);
            spans[i].updateDrawState(paint);
            assertFalse(paint.isUnderlineText());
        }
        assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
        // Before agreeing, nothing is stored, ShareTrace is not started and no activity is
        // launched.
        assertFalse(prefs.contains("hasAcceptPrivacy"));
        assertTrue(ShadowLog.getLogsForTag("ShareTrace").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachTitleOpensItsAgreement() {
        PreActivity activity = launch();
        TextView tv = activity.findViewById(R.id.tv_privacy);
        ClickableSpan[] spans = spans(tv);
        for (int i = 0; i < 3; i++) {
            // Each click must launch a VIEW intent whose type parameter is the title's 1-based
            // position, so the third title gives type=3.
            spans[i].onClick(tv);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://agreements.example/common/currencyAgreement/?type=" + (i + 1), view.getDataString());
        }
    }

    @Test
    public void agreeingStoresTheFlagStartsShareTraceAndOpensUnity() {
        PreActivity activity = launch();
        // One click on agree must store the flag, start ShareTrace for the app's package, then
        // start CustomActivity and finish.
        activity.findViewById(R.id.btnAgree).performClick();
        assertTrue(prefs.getBoolean("hasAcceptPrivacy", false));
        assertEquals("started for com.alretia.spacetime", ShadowLog.getLogsForTag("ShareTrace").get(0).msg);
        assertStarted(activity, CustomActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningUserGoesStraightToUnity() {
        // commit rather than apply, so the flag is written synchronously before launch reads it.
        prefs.edit().putBoolean("hasAcceptPrivacy", true).commit();
        PreActivity activity = launch();
        assertStarted(activity, CustomActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingAsksAgainThenReturnsOrEndsTheProcess() {
        PreActivity activity = launch();
        // Refusing opens a dialog sized from the display; on a 320 by 470 display that is 208 wide
        // and 282 high after the int cast truncates.
        activity.findViewById(R.id.btnDisagree).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals((int) (display.getWidth() * 0.65), params.width);
        assertEquals((int) (display.getHeight() * 0.6), params.height);

        // The dialog's own agree button only dismisses it: nothing is stored, nothing is started
        // and the process keeps running.
        dialog.findViewById(R.id.btnAgree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(prefs.contains("hasAcceptPrivacy"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // A second refusal from a fresh dialog ends the current process.
        activity.findViewById(R.id.btnDisagree).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnDisagree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
