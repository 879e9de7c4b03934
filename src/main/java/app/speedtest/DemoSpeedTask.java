package app.speedtest;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Moves a demo run's speed: each tick adds 1 until it is past the top speed, so that the run's last
 * checkpoint (passed only above it) is reached. Once the run is over (stage back to -1) the demo car
 * stops, so the next run can start; the timer ends past the top speed or at the stop.
 */
public final class DemoSpeedTask extends TimerTask {
    public final SpeedTestAdapter adapter;
    public final int maxSpeed;
    public final Timer timer;

    public DemoSpeedTask(SpeedTestAdapter adapter, int maxSpeed, Timer timer) {
        this.adapter = adapter;
        this.maxSpeed = maxSpeed;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (adapter.stage < 0) {
            adapter.demoSpeed = 0;
            timer.cancel();
        } else if (adapter.demoSpeed <= maxSpeed) {
            adapter.demoSpeed++;
        } else {
            timer.cancel();
        }
    }
}
