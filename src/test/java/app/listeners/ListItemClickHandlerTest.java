/*
 * Robolectric tests of click handling on the board screen's grid, where single and double taps on
 * a gauge are told apart by timing. open fills one EcuDataPvLib record for a speed reading, stores
 * the board kind, passes a one-item adapter to BoardActivity through its static field, and builds
 * the activity on position 0. click taps the grid and after advances the main looper clock so
 * delayed single-click work runs. The tests follow the handler's clickState and the record's
 * FID_ARC_* values.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.adimov.ecu.EcuDataPvLib;
import com.github.anastr.speedviewlib.TubeSpeedometer;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.BoardActivity;
import com.ralvavio.main.torobid.progress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ListItemClickHandlerTest {

    /**
     * The one record shared by the board and the assertions, so any change the handler makes to it
     * is visible here.
     */
    private final EcuDataPvLib pv = new EcuDataPvLib();
    private BoardActivity board;
    private ListItemClickHandler handler;

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(RuntimeEnvironment.getApplication()), 0);
    }

    /** Opens a board of the given kind on one speed PID. */
    private void open(String kind) {
        pv.put(0, 13);
        pv.put(2, "Vehicle speed");
        pv.put(3, 50.0);
        pv.put(4, "km/h");
        pv.put("MNEMONIC", "SPEED");
        // speed_select chooses the board kind: "6" gives an arc gauge and "4" a tube speedometer,
        // as the tests check.
        prefs().edit().putString("speed_select", kind).commit();
        // The adapter is static and is read while the activity is built, so it must be set first.
        BoardActivity.adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), 0, Collections.singletonList(pv));
        board = Robolectric.buildActivity(BoardActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BoardActivity.class).putExtra("POSITIONS", new int[]{0})).setup().get();
        // The handler is taken from the grid, not constructed, so the test exercises the instance
        // the board installed.
        handler = (ListItemClickHandler) ((GridView) board.findViewById(R.id.board_grid)).getOnItemClickListener();
    }

    private void click() {
        ((GridView) board.findViewById(R.id.board_grid)).performItemClick(null, 0, 0);
    }

    private static void after(long ms) {
        // idleFor moves the paused main looper clock forward and runs every task posted with a
        // delay of up to ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void arcBoardWrapsAtSevenIgnoresClicksWhileResettingAndDoubleClickSkipsSingle() {
        // Both values start at 7, so a single click is expected to wrap the image to 1 rather than
        // move it on to 8.
        pv.put("FID_ARC_IMAGE", 7);
        pv.put("FID_ARC_STYLE", 7);
        open("6");
        ArcProgress arc = (ArcProgress) board.gauges.get(0);
        click();
        // Straight after a tap the state is 1. It becomes 2 only once 350 ms have passed, and that
        // is when the image changes and is saved under SPEED/FID_ARC_IMAGE.
        assertEquals(1, handler.clickState);
        after(350);
        assertEquals(1, pv.get("FID_ARC_IMAGE"));
        assertEquals(1, prefs().getInt("SPEED/FID_ARC_IMAGE", 0));
        assertEquals(2, handler.clickState);
        // A tap in state 2 changes neither the state nor the image. After another 350 ms the state
        // moves to 3, which shows that clicks are ignored during the reset.
        click();
        assertEquals(2, handler.clickState);
        after(350);
        assertEquals(3, handler.clickState);
        assertEquals(1, pv.get("FID_ARC_IMAGE"));
        // Two taps in a row count as a double click: the style wraps from 7 to 1, and the gauge
        // and saved preference follow. No single-click step runs, so the image stays at 1.
        click();
        click();
        after(700);
        assertEquals(1, pv.get("FID_ARC_STYLE"));
        assertEquals(1, arc.getGaugeStyle());
        assertEquals(1, prefs().getInt("SPEED/FID_ARC_STYLE", 0));
        assertEquals(1, pv.get("FID_ARC_IMAGE"));
        assertEquals(3, handler.clickState);
    }

    @Test
    public void otherBoardsOnlyShowTheDoubleClickHint() {
        open("4");
        assertTrue(board.gauges.get(0) instanceof TubeSpeedometer);
        // On a non-arc board, one tap only shows the double-click hint after 350 ms, and a double
        // tap shows a different message. Neither writes arc keys into the record.
        click();
        after(350);
        assertEquals(board.getString(R.string.double_click_hint), ShadowToast.getTextOfLatestToast());
        after(350);
        click();
        click();
        assertEquals(board.getString(R.string.t_double_click), ShadowToast.getTextOfLatestToast());
        assertNull(pv.get("FID_ARC_IMAGE"));
        assertNull(pv.get("FID_ARC_STYLE"));
    }
}
