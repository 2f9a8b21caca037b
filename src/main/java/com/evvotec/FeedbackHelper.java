/*
 * Gives one 50 ms vibration, and does nothing when the device has no vibrator.
 */
package com.evvotec;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Haptic feedback for likes and collects: one short vibration.
 */
public class FeedbackHelper {
    private static final long DURATION = 50;

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // API 26 and later take a one-shot VibrationEffect at the default strength; older releases
        // use the plain millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(DURATION);
        }
    }
}
