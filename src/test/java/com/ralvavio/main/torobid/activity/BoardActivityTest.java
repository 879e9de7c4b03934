/*
 * Opens the live data list in demo mode, clicks the row whose column 1 is "0D.0.0" and builds
 * BoardActivity from the intent that click starts. It checks that the screen keeps its system UI
 * flags and a hidden action bar, and that the first ArcProgress gauge follows the row's value in
 * column 3. It then clicks the first grid cell: one click with time allowed after it changes
 * FID_ARC_IMAGE, while two quick clicks change FID_ARC_STYLE, the gauge style and the saved
 * preference.
 */
package com.ralvavio.main.torobid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.adimov.ecu.EcuDataPvLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.progress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest {

    /**
     * Advances the main looper's clock, running any tasks that fall due within that time.
     */
    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void speedBoardFollowsTheSpeedAndClicksCycleImageAndStyle() throws Exception {
        ActivityController<MainActivity> mc = DiagramActivityTest.startDemoLiveData();
        MainActivity main = mc.get();
        int pos = 0;
        while (!"0D.0.0".equals(((EcuDataPvLib) main.listAdapter.getItem(pos)).get(1))) {
            pos++;
        }
        main.listView.performItemClick(null, pos, pos);
        ActivityController<BoardActivity> bc = Robolectric.buildActivity(BoardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        BoardActivity board = bc.get();
        View decor = board.getWindow().getDecorView();
        // After the flags are cleared and a change dispatched, the activity sets the same value
        // again.
        assertEquals(5894, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(5894, decor.getSystemUiVisibility());
        assertFalse(board.getActionBar().isShowing());
        ArcProgress arc = (ArcProgress) board.gauges.get(0);
        EcuDataPvLib pv = board.pvs.get(0);
        // Each poll advances looper time by 250 ms. The wait ends once the value is above 5 and
        // the gauge shows exactly that value.
        DiagramActivityTest.waitFor(() -> {
            after(250);
            float speed = ((Number) pv.get(3)).floatValue();
            return speed > 5 && arc.getProgress() == speed;
        }, 20000);

        GridView grid = board.findViewById(R.id.board_grid);
        // A single click followed by 700 ms of looper time sets FID_ARC_IMAGE to 2.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        after(700);
        assertEquals(2, pv.get("FID_ARC_IMAGE"));
        // Two clicks with no looper time between them change FID_ARC_STYLE instead and leave
        // FID_ARC_IMAGE at 2.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        after(700);
        assertEquals(2, pv.get("FID_ARC_STYLE"));
        assertEquals(2, arc.getGaugeStyle());
        // The style is also saved under the key "SPEED/FID_ARC_STYLE".
        assertEquals(2, MainActivity.preferences.getInt("SPEED/FID_ARC_STYLE", 0));
        assertEquals(2, pv.get("FID_ARC_IMAGE"));
        bc.destroy();
        mc.destroy();
    }
}
