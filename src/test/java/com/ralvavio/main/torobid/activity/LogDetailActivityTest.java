/*
 * Opens each kind of log that LogFilesListActivity lists in LogDetailActivity and checks how it is
 * shown. A chart CSV appears as a table in landscape, a speed-test text as a shareable line list,
 * and a screenshot as an image. An .obd file appears as a list whose adapter class and tap action
 * follow the name suffix. Files come from the helpers of LogFilesListActivityTest; view() picks
 * entry 0 of a row's item menu and builds the detail activity from the intent that follows. A CSV
 * that cannot be read ends in a toast naming the file.
 */
package com.ralvavio.main.torobid.activity;

import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.openList;
import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.startApp;
import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.tapRow;
import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.waitFor;
import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.write;
import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.writeLogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.speedtest.DfcCodeAdapter;
import app.speedtest.ObdProtocolAdapter;
import app.speedtest.VidAdapter;

import com.adimov.pvs.IndexedProcessVarLibLib;
import com.ralvavio.main.torobid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogDetailActivityTest {

    /** Opens the listed file whose name ends so (after a pause, so no interstitial comes first). */
    private static LogDetailActivity view(MainActivity main, String end) {
        LogFilesListActivity list = openList(main).pause().resume().get();
        // Entry 0 of the item menu is the open action; the intent it starts carries the file path
        // under URI.
        shadowOf(tapRow(list, end)).clickOnItem(0);
        return Robolectric.buildActivity(LogDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void chartCsvFillsTheTableInLandscape() throws Exception {
        MainActivity main = startApp();
        writeLogs(main);
        LogDetailActivity detail = view(main, "-3.csv");

        TableLayout table = detail.findViewById(R.id.tlData);
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        // A title row and one data row; column 1 holds Engine speed and the 42.0 that writeLogs
        // set on it.
        assertEquals(2, table.getChildCount());
        TableRow titles = (TableRow) table.getChildAt(0);
        assertEquals("Engine speed", ((TextView) titles.getChildAt(1)).getText().toString());
        assertEquals("42.0", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());
    }

    @Test
    public void unreadableCsvToastsItsError() throws Exception {
        MainActivity main = startApp();
        // The slash makes write create broken-2.csv as a directory holding x, so the list still
        // shows the name while reading it as a CSV fails.
        write(main, "broken-2.csv/x", "");
        view(main, "broken-2.csv");

        assertTrue(ShadowToast.getTextOfLatestToast().contains("broken-2.csv"));
    }

    @Test
    public void speedTestLogShowsItsLinesAndSharesTheText() throws Exception {
        MainActivity main = startApp();
        writeLogs(main);
        LogDetailActivity detail = view(main, ".txt");

        ListView lines = detail.findViewById(R.id.list);
        // These are the two lines of the log writeLogs saved; the shared text ends each of them
        // with a newline.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("Sec = 7.5", lines.getAdapter().getItem(1));
        assertTrue(shadowOf(detail).getOptionsMenu().findItem(R.id.action_share).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("0-100 km/h\nSec = 7.5\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotShowsAsImage() throws Exception {
        MainActivity main = startApp();
        writeLogs(main);
        LogDetailActivity detail = view(main, ".png");

        ImageView image = detail.findViewById(R.id.imageVisu);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
    }

    @Test
    public void obdNameSuffixPicksTheListAndWhatATapDoes() throws Exception {
        MainActivity main = startApp();
        // Lines are tab-separated and the adapter chosen by suffix maps the fields itself, so item
        // index 2 is the second field of the PID and VID lines but the third of the DFC line.
        write(main, "1_mPidAdapter.obd", "0D.0.0\tVehicle speed\t42\tkm/h\n");
        write(main, "2_mDfcAdapter.obd", "P0133\tP0133\tO2 Sensor Circuit Slow Response\t\n");
        write(main, "3_mVidAdapter.obd", "02.0.0\tVIN\tWVWZZZ1JZXW000001\t\n");
        // adapters, ends and texts are read by the same index i.
        Class<?>[] adapters = {ObdProtocolAdapter.class, DfcCodeAdapter.class, VidAdapter.class};
        String[] ends = {"_mPidAdapter.obd", "_mDfcAdapter.obd", "_mVidAdapter.obd"};
        String[] texts = {"Vehicle speed", "O2 Sensor Circuit Slow Response", "VIN"};
        Intent[] taps = new Intent[3];
        for (int i = 0; i < 3; i++) {
            LogDetailActivity detail = view(main, ends[i]);
            ListView list = detail.findViewById(R.id.list);
            String text = texts[i];
            // The list fills through posted work, so poll until its single item carries the
            // expected text.
            waitFor(() -> list.getAdapter().getCount() == 1
                    && text.equals(((IndexedProcessVarLibLib) list.getAdapter().getItem(0)).get(2)));
            assertSame(adapters[i], list.getAdapter().getClass());
            // A null view and id 0 are enough to fire the list's item listener for position 0.
            list.performItemClick(null, 0, 0);
            taps[i] = shadowOf(detail).getNextStartedActivity();
        }

        // A PID tap opens BoardActivity and a DFC tap starts a web search for OBD plus the code;
        // the VID tap is checked only through its value on the clipboard.
        assertEquals(BoardActivity.class.getName(), taps[0].getComponent().getClassName());
        assertEquals(Intent.ACTION_WEB_SEARCH, taps[1].getAction());
        assertEquals("OBD P0133", taps[1].getStringExtra(SearchManager.QUERY));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WVWZZZ1JZXW000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
