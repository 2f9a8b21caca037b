/*
 * Runs submitted tasks one at a time, in order, on one shared background thread, so media scans
 * never overlap and their callbacks arrive in submission order.
 */
package com.jalrato.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background thread the picker's media scans run on.
 */
public class CommonExecutor {
    private static final CommonExecutor sInstance = new CommonExecutor();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static CommonExecutor getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
