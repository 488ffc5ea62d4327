/*
 * Runs the kills screen under Robolectric with a render delay of 500 ms. It checks that the screen
 * shows the shankar extra and finishes with RESULT_OK once the delay has passed. Pressing back
 * first leaves RESULT_CANCELED.
 */
package com.hd.grasswallpaper.grass.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KillsTest {

    private static kills start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), kills.class)
                .putExtra("render", 500L).putExtra("shankar", "Loading ad");
        return Robolectric.buildActivity(kills.class, intent).setup().get();
    }

    /**
     * Runs the main looper's delayed tasks that come due within the span, so the posted finish is
     * reached without real waiting.
     */
    private static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsTheShankarTextThenReturnsOkAfterRenderMilliseconds() {
        kills screen = start();
        assertEquals("Loading ad", ((TextView) screen.findViewById(R.id.shankar)).getText().toString());

        // After 400 ms, 100 ms of the 500 ms delay is left, so the screen is still open; the next
        // 100 ms reaches the delay exactly.
        advance(400);
        assertFalse(screen.isFinishing());
        advance(100);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void backBeforeRenderCancels() {
        kills screen = start();
        // Back finishes at once with the default cancel result, and the delayed task then returns
        // early because isFinishing is true.
        screen.onBackPressed();
        advance(500);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
