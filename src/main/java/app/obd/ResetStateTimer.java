/*
 * Sets its ListItemClickHandler's clickState to 3 after 300 ms; DelayedItemSelectTimer starts it
 * right after setting state 2.
 */
package app.obd;

import android.os.CountDownTimer;

import app.listeners.ListItemClickHandler;

public final class ResetStateTimer extends CountDownTimer {
  public final ListItemClickHandler owner;

  public ResetStateTimer(ListItemClickHandler listItemClickHandler) {
    super(300L, 300L);
    this.owner = listItemClickHandler;
  }

  @Override
  public final void onFinish() {
    owner.clickState = 3;
  }

  @Override
  public final void onTick(long timeLeft) {
  }
}
