/*
 * Test version of CalendarApp that uses Robolectric's TestLifecycleApplication hooks to wait,
 * after each test, for threads named JsonRequest; the before and prepare hooks do nothing.
 */
package com.ralrazo.UI;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The calendar app as the tests of com.** run it (com/robolectric.properties): CalendarApp, which at the end of
 * each test waits for its JSON requests that are still running (the push registration that every
 * start makes, among them). Robolectric clears the main looper after the test; an answer posted
 * later would run at the next test's start, with this test's context.
 */
public class TestCalendarApp extends CalendarApp implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Scans every live thread by name, so a request thread with a different name is not waited
        // for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("JsonRequest".equals(thread.getName())) {
                try {
                    // Waits at most 5 seconds per thread, then moves on even if that thread is
                    // still running.
                    thread.join(5000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the interruption is not lost to the caller.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
