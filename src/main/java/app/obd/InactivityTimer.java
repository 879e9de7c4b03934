/*
 * Watches touches on an activity's window and reports state changes to a handler as message 12
 * whose obj is a Boolean. Each touch moves a deadline timeoutMillis ahead; when run executes it
 * compares the clock with that deadline and sends true while it is ahead, false once it has
 * passed. Messages go out only when the state changes.
 */
package app.obd;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.TimerTask;

public final class InactivityTimer extends TimerTask implements View.OnTouchListener {
  public final long timeoutMillis;
  public final int messageWhat;
  public boolean isIdle = true;
  public long lastTouchTime;
  public final Handler handler;

  public InactivityTimer(Activity activity, Handler handler, long timeoutMillis) {
    this.timeoutMillis = timeoutMillis;
    this.messageWhat = 12;
    this.handler = handler;
    activity.getWindow().getDecorView().setOnTouchListener(this);
  }

  public void resetTimer() {
    // Despite its name, this holds the deadline: the touch time plus timeoutMillis.
    lastTouchTime = System.currentTimeMillis() + timeoutMillis;
    // After a timeout had been reported, a touch sends true once; further touches send nothing.
    if (!isIdle) {
      Message message = handler.obtainMessage(messageWhat);
      message.obj = true;
      handler.sendMessage(message);
      isIdle = true;
    }
  }

  @Override
  public boolean cancel() {
    // Cancelling first restores and reports the active state, so the handler is not left with a
    // timed-out state.
    resetTimer();
    return super.cancel();
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    resetTimer();
    // Returning false lets the touch continue to normal view handling.
    return false;
  }

  @Override
  public void run() {
    boolean z = System.currentTimeMillis() < lastTouchTime;
    if (isIdle != z) {
      Message message = handler.obtainMessage(messageWhat);
      message.obj = z;
      handler.sendMessage(message);
      isIdle = z;
    }
  }
}
