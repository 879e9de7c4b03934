/*
 * Opens the trouble-code list from the main menu and checks its count label, its filtering through
 * the search action view, and copying a row by tapping it. Filter results arrive through posted
 * work, so the test polls with waitFor until exactly one row remains.
 */
package com.ralvavio.main.torobid.activity;

import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.startApp;
import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.ralvavio.main.torobid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadDtcActivityTest {

    @Test
    public void codeListCountsSearchesAndCopies() throws Exception {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_dtc_list);
        LoadDtcActivity codes = Robolectric.buildActivity(LoadDtcActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ListAdapter rows = codes.listView.getAdapter();
        assertTrue(rows.getCount() > 100);
        // The label is num_codes immediately followed by the row count, with nothing between them.
        assertEquals(codes.getString(R.string.num_codes) + rows.getCount(),
                ((TextView) codes.findViewById(R.id.num)).getText().toString());
        SearchView search = (SearchView) shadowOf(codes).getOptionsMenu().findItem(R.id.search).getActionView();
        // setQuery with submit false only changes the query text, which already filters; the one
        // row left reads code, " = ", description.
        search.setQuery("P0133", false);
        waitFor(() -> rows.getCount() == 1);
        assertEquals("P0133 = O2 Sensor Circuit Slow Response (Bank 1 Sensor 1)", rows.getItem(0));

        // Tapping row 0 puts its whole text on the clipboard.
        shadowOf(codes.listView).performItemClick(0);
        ClipboardManager clipboard = (ClipboardManager) codes.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rows.getItem(0), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
