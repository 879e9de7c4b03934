package tasks;

import android.os.SystemClock;

import com.ralvavio.main.torobid.activity.ThemeActivity;

/**
 * Keeps ThemeActivity's preview gauges moving: each run sets a speed that swings from 0 to the
 * maximum and back every four seconds, then re-posts itself after delayMs until the screen is
 * destroyed.
 */
public final class ThemeUpdateTask implements Runnable {
    public final ThemeActivity activity;
    public final long delayMs;
    public final long startTime = SystemClock.uptimeMillis();

    public ThemeUpdateTask(ThemeActivity activity, long delayMs) {
        this.activity = activity;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        ThemeActivity a = activity;
        if (a.isDestroyed()) {
            return;
        }
        double phase = (SystemClock.uptimeMillis() - startTime) * 2 * Math.PI / 4000;
        float speed = (float) (a.maxSpeed * (1 - Math.cos(phase)) / 2);
        a.speedView.setSpeedAt(speed);
        a.awesomeSpeedometer.setSpeedAt(speed);
        a.deluxeSpeedView.setSpeedAt(speed);
        a.pointerSpeedometer.setSpeedAt(speed);
        a.tubeSpeedometer.setSpeedAt(speed);
        a.arcProgress.setProgress(speed);
        a.handler.postDelayed(this, delayMs);
    }
}
