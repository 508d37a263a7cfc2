package com.lanrilor.chat.database.content.observer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lanrilor.chat.database.content.Conversation;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A burst of changes on the watched URI runs the screen's refresh once; after unregister nothing runs. */
@RunWith(RobolectricTestRunner.class)
public class ThrottledObserverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger runs = new AtomicInteger();

    @Test
    public void burstsCoalesceIntoOneRunAndUnregisterDropsThePendingRun() throws Exception {
        ThrottledObserver observer = new ThrottledObserver(new Handler(Looper.getMainLooper()), app, runs::incrementAndGet);
        observer.register(Conversation.uiUri);
        Uri row = Conversation.uiUri.buildUpon().appendPath("7").build();

        for (int i = 0; i < 20; i++) {
            app.getContentResolver().notifyChange(row, null);
        }
        pause(2000);
        assertEquals(1, runs.get());

        pause(600); // a quiet gap: the next change runs after the short delay again
        app.getContentResolver().notifyChange(Conversation.uiUri, null);
        pause(400);
        assertEquals(2, runs.get());

        pause(600);
        app.getContentResolver().notifyChange(Conversation.uiUri, null);
        pause(0);
        observer.unregister();
        app.getContentResolver().notifyChange(Conversation.uiUri, null);
        pause(1000);
        assertEquals(2, runs.get());
    }

    /** Delivers the changes, then lets the timer thread and the main looper run for the given time. */
    private static void pause(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
