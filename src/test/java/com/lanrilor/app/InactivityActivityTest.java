/*
 * Checks that InactivityActivity calls onInactivity once per full timeout with no touch, using an
 * example subclass with a 5-second timeout. The test touches the screen and moves the main
 * looper's clock forward in whole seconds, counting the callbacks.
 */
package com.lanrilor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanrilor.host.HostRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The library's inactivity activity (the app has no subclass): onInactivity after each timeout without a touch. */
@RunWith(HostRunner.class)
public class InactivityActivityTest {

    /** An example of what an app writes: a 5-second timeout. */
    public static class Example extends InactivityActivity {
        final AtomicInteger inactive = new AtomicInteger();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            timeoutValue = 5;
            timeoutUnit = TimeUnit.SECONDS;
        }

        @Override
        public void onInactivity() {
            inactive.incrementAndGet();
        }
    }

    @Test
    public void onInactivityFollowsEachTimeoutWithoutATouch() {
        Example activity = Robolectric.buildActivity(Example.class).setup().get();
        // Trace: touch at 0 s, idle to 4 s, touch again, idle to 8 s; the last touch was only 4 s
        // earlier, so no call yet. At 9 s the 5 s have passed, giving one call; at 14 s, still
        // with no touch, a second call arrives.
        touch(activity);
        idle(4);
        touch(activity);
        idle(4);
        assertEquals(0, activity.inactive.get());
        idle(1);
        assertEquals(1, activity.inactive.get());
        idle(5);
        assertEquals(2, activity.inactive.get());
    }

    private static void touch(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // The touch is an ACTION_DOWN at (10, 10) whose down and event times are both the current
        // uptime.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private static void idle(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
