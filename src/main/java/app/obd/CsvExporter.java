/*
 * Gathers what ExportTask needs to write one CSV: the activity, the series source, the target file
 * path and the user's delimiter and quoting settings read from default shared preferences.
 */
package app.obd;

import compat.HandlerHolder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import chart.SeriesSource;

import java.io.File;
import java.text.SimpleDateFormat;

public final class CsvExporter extends HandlerHolder {
  public final SharedPreferences prefs;
  public final SeriesSource dataSource;
  public final Activity activity;
  public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  public static String FIELD_DELIMITER = ",";
  public static String RECORD_DELIMITER = "\n";
  public static boolean TEXT_QUOTED = false;
  public final String filePath;
  public final String exportDir;

  public CsvExporter(Activity activity, SeriesSource dataSource, int fileIndex) {
    this.activity = activity;
    this.dataSource = dataSource;
    // Exports go under the app's internal files directory, in TorOBD/obd.
    this.exportDir = new File(activity.getFilesDir(), "TorOBD/obd").getAbsolutePath();
    // The file name is the current time to the second in ObdConnectionHolder's format, then a dash
    // and fileIndex, e.g. index 2 gives a name ending in -2.csv.
    this.filePath = exportDir + File.separator + ObdConnectionHolder.FILE_NAME_FORMAT.format(System.currentTimeMillis()) + "-" + fileIndex + ".csv";
    this.prefs = activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), 0);

    // These settings are static, so each new exporter overwrites them for every exporter; the
    // defaults are a comma, a newline and unquoted text.
    FIELD_DELIMITER = prefs.getString("csv_field_delimiter", ",");
    RECORD_DELIMITER = prefs.getString("csv_record_delimiter", "\n");
    TEXT_QUOTED = prefs.getBoolean("csv_text_quoted", false);
  }
}
