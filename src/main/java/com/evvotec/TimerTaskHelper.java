/*
 * Runs a caller task once or repeatedly on a java.util.Timer, with start and stop that can be
 * repeated. Each start wraps the task in a fresh TimerTask, because a TimerTask instance cannot be
 * scheduled twice. stop discards the cancelled Timer so that the next start creates a new one.
 */
package com.evvotec;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 职责：轮循定时器
 */
public class TimerTaskHelper {
    TimerTask mTimerTask;
    Timer mTimer;
    boolean isStop = true;
    long mPeriodTime;
    private TimerTask mScheduledTask;

    public TimerTaskHelper(TimerTask mTimerTask, long periodTime) {
        this.mTimerTask = mTimerTask;
        this.mPeriodTime = periodTime;
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    public void start(int delay) {
        if (!isStop) {
            return;
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mScheduledTask = new TimerTask() {
            @Override
            public void run() {
                mTimerTask.run();
            }
        };
        // A period of zero or less schedules a single run. isStop stays false afterwards, so stop
        // must be called before start works again.
        if (this.mPeriodTime <= 0L) {
            mTimer.schedule(mScheduledTask, delay);
        } else {
            mTimer.schedule(mScheduledTask, delay, this.mPeriodTime);
        }
        isStop = false;
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            if (mScheduledTask != null) {
                mScheduledTask.cancel();
                mScheduledTask = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimer.purge();
            mTimer = null;
        }

        isStop = true;
    }

    public boolean isStop() {
        return isStop;
    }
}
