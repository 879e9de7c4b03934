/*
 * Delays the single-click action on a board list item by 300 ms, sharing clickState and clickTimer
 * with its ListItemClickHandler. When it finishes it sets the state to 2 and starts a
 * ResetStateTimer that later moves it to 3. On board type "6" the click advances the tapped
 * gauge's arc image; on any other board it only shows a double-click hint.
 */
package app.obd;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;

import com.adimov.ecu.EcuDataPvLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.BoardActivity;

import app.listeners.BaseActivity;
import app.listeners.ListItemClickHandler;

import reporting.ErrorReporter;

public final class DelayedItemSelectTimer extends CountDownTimer {
  public final ListItemClickHandler owner;
  public final View view;
  public final int position;

  public DelayedItemSelectTimer(ListItemClickHandler listItemClickHandler, AdapterView adapterView, View view, int position, long flags) {
    // Total time and tick interval are both 300 ms and onTick does nothing; the adapterView and
    // flags arguments are not kept.
    super(300L, 300L);
    this.owner = listItemClickHandler;
    this.view = view;
    this.position = position;
  }

  @Override
  public final void onFinish() {
    ListItemClickHandler listItemClickHandler = owner;
    listItemClickHandler.clickState = 2;
    ResetStateTimer resetStateTimer = new ResetStateTimer(listItemClickHandler);
    // Stored on the handler so it replaces the previous timer reference.
    listItemClickHandler.clickTimer = resetStateTimer;
    resetStateTimer.start();
    int position = this.position;
    BoardActivity boardActivity = listItemClickHandler.activity;
    try {
      if (boardActivity.boardType.equals("6")) {
        EcuDataPvLib ecuDataPvLib = (EcuDataPvLib) boardActivity.gaugeAdapter.getItem(position);
        Integer num = (Integer) ecuDataPvLib.get("FID_ARC_IMAGE");
        // A gauge with no stored image counts as image 1, so its first click sets 2, and image 7
        // wraps back to 1.
        if (num == null) {
          num = 1;
        }
        // Cycle through arc images 1..7.
        boardActivity.setArcImage(ecuDataPvLib, num.intValue() < 7 ? num.intValue() + 1 : 1);
      } else {
        BaseActivity.showToast(boardActivity, boardActivity.getString(R.string.double_click_hint));
      }
    } catch (RuntimeException runtimeException) {
      runtimeException.fillInStackTrace();
      ErrorReporter.getInstance().report(runtimeException);
    }
  }

  @Override
  public final void onTick(long timeLeft) {
  }
}
