// Stand-in for Toaster (com.hjq.toast, not served): shows a short android.widget.Toast on the main thread,
// from any thread, with the application found through the running ActivityThread (the app never calls an init).
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    public static void show(int stringId) {
        Context context = application();
        if (context != null) {
            show(context.getText(stringId));
        }
    }

    public static void show(CharSequence text) {
        final Context context = application();
        if (context == null || text == null) {
            return;
        }
        final CharSequence message = text;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
