/*
 * Before any test runs, installs one process-wide handler that reports a background thread's
 * uncaught exception on standard error and lets the run go on.
 */
package com.ralvinex.apps.abs;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives the test JVM a default handler for exceptions of background threads before the app starts.
 * Crashlytics hands such exceptions on to the default handler and, when there is none, ends the
 * process (System.exit), which would end the whole test run instead of printing the exception.
 */
public class BackgroundThreadListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // The default handler is held per JVM, so it also covers threads the app starts later.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught exception in thread " + thread.getName() + ":");
            e.printStackTrace();
        });
    }
}
