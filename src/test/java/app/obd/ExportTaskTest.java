/*
 * Robolectric tests of CSV export of chart series through a CsvExporter run by ExportTask. export
 * builds a MultipleSeriesDataset from arrays of a title and value pairs, runs the task on the test
 * thread with its results posted to the main looper, checks the success toast and returns the
 * written text. t formats a millisecond x value the way the exporter writes times. The export
 * settings come from the default shared preferences, which the second test changes.
 */
package app.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralvavio.main.torobid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chart.MultipleSeriesDataset;
import chart.TimeSeries;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ExportTaskTest {

    /** Exports series given as title, x1, y1, x2, y2, ... and returns the file's text. */
    static String export(Activity activity, Object[]... series) throws Exception {
        MultipleSeriesDataset dataset = new MultipleSeriesDataset();
        // The series list is set by hand before series are added, so the exporter sees exactly
        // these series.
        dataset.series = new ArrayList<>();
        for (Object[] s : series) {
            TimeSeries d = new TimeSeries((String) s[0]);
            for (int i = 1; i < s.length; i += 2) {
                // After the title, odd positions hold x values in ms and even positions hold y
                // values, so {"A", 1000, 1} is one point at x 1000, y 1.
                d.add(((Number) s[i]).doubleValue(), ((Number) s[i + 1]).doubleValue());
            }
            dataset.series.add(d);
        }
        // The third argument is the column count, meaning the series plus the time column, and it
        // appears in the file name: one series gives -2.csv, as the second test checks.
        CsvExporter exporter = new CsvExporter(activity, dataset, series.length + 1);
        // A main looper handler lets idle below run the toast and share steps the exporter posts.
        exporter.handler = new Handler(Looper.getMainLooper());
        new ExportTask(exporter, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CSV " + activity.getString(R.string.saved) + " to " + exporter.filePath,
                ShadowToast.getTextOfLatestToast());
        return new String(Files.readAllBytes(new File(exporter.filePath).toPath()));
    }

    static String t(long ms) {
        return CsvExporter.TIMESTAMP_FORMAT.format(new Date(ms));
    }

    @Test
    public void longestSeriesGivesRowsAndOnlyExactTimesAreWritten() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String csv = export(activity,
                new Object[]{"A", 1000, 1, 3000, 3},
                new Object[]{"B", 1000, 10, 2000, 20, 3000, 30},
                new Object[]{"C", 1500, 5, 2500, 6, 3500, 7});
        // The rows follow the longest series, B, at 1000, 2000 and 3000. Each cell gets a value
        // only from a series with a point at exactly that x, so A is blank at 2000. C, whose
        // points fall on half seconds, is blank in every row. Every field, the last included, is
        // followed by the delimiter.
        assertEquals("Time,A,B,C,\n"
                + t(1000) + ",1.0,10.0,,\n"
                + t(2000) + ",,20.0,,\n"
                + t(3000) + ",3.0,30.0,,\n", csv);
        // Series with no points give only the header line, and with sending off no activity is
        // started.
        assertEquals("Time,A,B,\n", export(activity, new Object[]{"A"}, new Object[]{"B"}));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsQuoteTitlesSetDelimitersAndShare() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), 0).edit()
                .putString("csv_field_delimiter", ";").putString("csv_record_delimiter", "\r\n")
                .putBoolean("csv_text_quoted", true).putBoolean("send_after_export", true).commit();
        // With quoting on, only the header titles are quoted; the time and the number are not.
        String csv = export(activity, new Object[]{"Speed [km/h]", 1000, 42.5});
        assertEquals("\"Time\";\"Speed [km/h]\";\r\n" + t(1000) + ";42.5;\r\n", csv);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // With send_after_export set, ACTION_SEND is wrapped in a chooser, and the stream path
        // ends in the column-count suffix.
        assertTrue(uri.getPath().endsWith("-2.csv"));

        MultipleSeriesDataset none = new MultipleSeriesDataset();
        none.series = new ArrayList<>();
        CsvExporter broken = new CsvExporter(activity, none, 9);
        broken.handler = new Handler(Looper.getMainLooper());
        // A directory created at the target path makes the write fail. The toast then names the
        // path without the CSV saved text, and nothing is shared.
        assertTrue(new File(broken.filePath).mkdirs());
        new ExportTask(broken, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains(broken.filePath) && !toast.startsWith("CSV"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
