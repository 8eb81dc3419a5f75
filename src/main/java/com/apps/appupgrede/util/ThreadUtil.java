/*
 * Moves work between threads: runOnBackground queues it on one shared cached pool, and
 * runOnMainThread posts it to the main looper, so it runs later even when called from the main
 * thread.
 */
package com.apps.appupgrede.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void runOnBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
