package csv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Fills a table with a CSV log as ExportTask writes it: records and fields split by the
 * csv_record_delimiter and csv_field_delimiter settings, text fields in quotes when csv_text_quoted
 * is set. The first record (the column titles) is bold.
 */
public final class CsvLogLoader {
    public final Activity activity;
    public final TableLayout table;
    /** Columns of the log (time included), from its file name; longer records are cut to it. */
    public final int columns;

    public CsvLogLoader(Activity activity, TableLayout table, int columns) {
        this.activity = activity;
        this.table = table;
        this.columns = columns;
    }

    /** Adds one row per non-empty record; an unreadable file throws. */
    public final void load(File file) throws IOException {
        SharedPreferences prefs = activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), 0);
        String fieldDelimiter = prefs.getString("csv_field_delimiter", ",");
        String recordDelimiter = prefs.getString("csv_record_delimiter", "\n");
        boolean quoted = prefs.getBoolean("csv_text_quoted", false);
        boolean header = true;
        try (Scanner scanner = new Scanner(file, "UTF-8")) {
            scanner.useDelimiter(Pattern.quote(recordDelimiter));
            while (scanner.hasNext()) {
                String record = scanner.next();
                if (record.trim().isEmpty()) {
                    continue;
                }
                // The exporter ends every field with the delimiter, so the last split part is dropped.
                String[] fields = record.split(Pattern.quote(fieldDelimiter));
                TableRow row = new TableRow(activity);
                for (int i = 0; i < fields.length && i < columns; i++) {
                    String field = fields[i].trim();
                    if (quoted && field.length() > 1 && field.startsWith("\"") && field.endsWith("\"")) {
                        field = field.substring(1, field.length() - 1);
                    }
                    TextView cell = new TextView(activity);
                    cell.setText(field);
                    cell.setPadding(8, 4, 8, 4);
                    if (header) {
                        cell.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    row.addView(cell);
                }
                table.addView(row);
                header = false;
            }
            if (scanner.ioException() != null) {
                throw scanner.ioException();
            }
        }
    }
}
