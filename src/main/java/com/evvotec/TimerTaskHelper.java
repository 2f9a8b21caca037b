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

    public TimerTaskHelper(TimerTask mTimerTask, long periodTime) {
        this.mTimerTask = mTimerTask;
        this.mPeriodTime = periodTime;
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    public void start(int delay) {
        if (this.mPeriodTime <= 0L) {
            mTimer.schedule(mTimerTask, delay);
        } else {
            mTimer.schedule(mTimerTask, delay, this.mPeriodTime);
        }
        isStop = false;
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimer.purge();
        }

        isStop = true;
    }

    public boolean isStop() {
        return isStop;
    }
}
