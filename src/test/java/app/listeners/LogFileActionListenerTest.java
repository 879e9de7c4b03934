/*
 * Robolectric tests of the actions offered on a row of the log file list. Helpers from
 * LogFilesListActivityTest start the app, write files into the log folder, open the list and tap a
 * row, returning the list of actions that is then clicked by index. The first test checks which
 * files are shared through a chooser and which open in LogDetailActivity. The second checks that
 * deleting a file already gone from disk only shows a message.
 */
package app.listeners;

import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.openList;
import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.rows;
import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.startApp;
import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.tapRow;
import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.LogDetailActivity;
import com.ralvavio.main.torobid.activity.LogFilesListActivity;
import com.ralvavio.main.torobid.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LogFileActionListenerTest {

    @Test
    public void csvOfMoreThanFourColumnsGoesToTheShareChooser() throws Exception {
        MainActivity main = startApp();
        // The -5 and -4 suffixes match the number of header fields including Time; trip.csv has no
        // such suffix.
        write(main, "2024.01.02-03.04.05-5.csv", "Time,a,b,c,d,\n");
        File four = write(main, "2024.01.02-03.04.06-4.csv", "Time,a,b,c,\n");
        write(main, "trip.csv", "Time,a,\n");
        ActivityController<LogFilesListActivity> controller = openList(main);
        // The rows are read after the list has been paused and resumed once with all three files
        // present.
        LogFilesListActivity list = controller.pause().resume().get();

        // Action 0 on the five-column file sends it with ACTION_SEND inside a chooser. The stream
        // is a content URI from the app's file provider under TorOBD/obd.
        shadowOf(tapRow(list, "-5.csv")).clickOnItem(0);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.ralvavio.main.torobid.fileprovider/TorOBD/obd/2024.01.02-03.04.05-5.csv"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A name with no column-count suffix is also shared, not opened.
        shadowOf(tapRow(list, "trip.csv")).clickOnItem(0);
        chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Uri.parse("content://com.ralvavio.main.torobid.fileprovider/TorOBD/obd/trip.csv"),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // The four-column file opens in LogDetailActivity instead, passing its absolute path under
        // "URI".
        shadowOf(tapRow(list, "-4.csv")).clickOnItem(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(LogDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(four.getAbsolutePath(), open.getStringExtra("URI"));
    }

    @Test
    public void deletingAFileThatIsGoneOnlyToasts() throws Exception {
        MainActivity main = startApp();
        File log = write(main, "2024.01.02-03.04.05_mPidAdapter.obd", "");
        LogFilesListActivity list = openList(main).get();
        // The file is removed from disk behind the list, so its row is still there when delete is
        // chosen.
        assertTrue(log.delete());

        // Action 1 is delete, which is then confirmed with the dialog's positive button.
        shadowOf(tapRow(list, ".obd")).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(main.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        // Two rows remain afterwards; the file_not_found toast is the only visible result.
        assertEquals(2, rows(list).size());
    }
}
