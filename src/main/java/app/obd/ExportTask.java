/*
 * Turns the exporter's series into one CSV table: a header of the time label and every series
 * title, then one row per point of the longest series. Rows are keyed by that series' timestamps,
 * and each column takes the value its series holds at exactly that time. The type-0 task does the
 * file work on whichever thread runs it, and the completion task is posted to the holder's
 * handler, so its toast, scan and share chooser run on that handler's thread.
 */
package app.obd;

import compat.HandlerHolder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.speedtest.MediaScanListener;

import com.ralvavio.main.torobid.R;

import chart.DataSeries;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.SortedMap;

/**
 * Type 0 writes the CSV on the calling thread and then posts type 1, or a toast of the write error.
 * Any other type runs on the holder's handler to announce the file, scan it and optionally share it.
 */
public final class ExportTask implements Runnable {
  public final int taskType;
  public final HandlerHolder target;

  public ExportTask(CsvExporter csvExporter, int taskType) {
    this.taskType = taskType;
    this.target = csvExporter;
  }

  @Override
  public final void run() {
    HandlerHolder holder = target;
    switch (taskType) {
      case 0:
        CsvExporter csvExporter = (CsvExporter) holder;
        DataSeries[] dataSets = csvExporter.dataSource.getSeries();
        int seriesCount = 0;
        int index = 0;
        // The series with the most points becomes the time axis; ties keep the earlier one, e.g.
        // counts 3, 5, 5 pick index 1. With no series or only empty ones, seriesCount stays 0 and
        // only the header is written.
        for (int i = 0; i < dataSets.length; i++) {
          if (seriesCount < dataSets[i].getCount()) {
            seriesCount = dataSets[i].getCount();
            index = i;
          }
        }

        // The mkdirs result is not checked; a directory that cannot be made surfaces as the
        // IOException from FileWriter below.
        new File(csvExporter.exportDir).mkdirs();
        try (FileWriter writer = new FileWriter(csvExporter.filePath)) {

          String timeLabel = csvExporter.activity.getString(R.string.time_column);
          writer.append(String.format(csvExporter.TEXT_QUOTED ? "\"%s\"" : "%s", timeLabel));
          writer.append(csvExporter.FIELD_DELIMITER);

          for (DataSeries dataSet : dataSets) {
            String label = dataSet.title;
            writer.append(String.format(csvExporter.TEXT_QUOTED ? "\"%s\"" : "%s", label));
            // Every header field, the last included, is followed by the delimiter, so each line
            // ends with a delimiter before the record delimiter.
            writer.append(csvExporter.FIELD_DELIMITER);
          }
          writer.append(csvExporter.RECORD_DELIMITER);

          for (int row = 0; row < seriesCount; row++) {
            // Timestamps are epoch milliseconds held as doubles and are truncated to long for
            // formatting, e.g. 1500.9 is shown as the time at 1500 ms.
            double timestamp = dataSets[index].getTimestamp(row);
            writer.append(csvExporter.TIMESTAMP_FORMAT.format(new Date((long) timestamp)));
            writer.append(csvExporter.FIELD_DELIMITER);

            for (DataSeries dataSet : dataSets) {
              try {
                // Only a value at exactly this timestamp is written. When none exists, the
                // exception is caught and the cell stays empty, so later values keep their columns.
                SortedMap sortedEntries = dataSet.getValuesBetween(timestamp, timestamp, true);
                Double value = (Double) sortedEntries.get(sortedEntries.firstKey());
                // A null value is also treated as missing, through the same catch.
                Objects.requireNonNull(value);
                writer.append(String.valueOf(value.doubleValue()));
              } catch (Exception exception) {
                exception.fillInStackTrace();
              }
              // The delimiter is written for empty cells too, so every row has as many fields as
              // the header.
              writer.append(csvExporter.FIELD_DELIMITER);
            }
            writer.append(csvExporter.RECORD_DELIMITER);
          }
        } catch (IOException exception) {
          // A write error is shown instead of the completion step, so nothing is scanned or shared.
          exception.fillInStackTrace();
          ((Handler) holder.handler).post(() -> Toast.makeText(csvExporter.activity, exception.toString(), Toast.LENGTH_SHORT).show());
          return;
        }

        ((Handler) holder.handler).post(new ExportTask(csvExporter, 1));
        return;
      default:
        CsvExporter csvExporter2 = (CsvExporter) holder;
        Activity activity = csvExporter2.activity;
        Toast.makeText(activity, "CSV " + activity.getString(R.string.saved) + " to " + csvExporter2.filePath, Toast.LENGTH_SHORT).show();
        // Asks the media scanner to index the new file.
        MediaScannerConnection.scanFile(activity, new String[]{csvExporter2.filePath}, null, new MediaScanListener(1));
        // Sharing is off unless send_after_export is set; the file goes out through the package's
        // .fileprovider authority with read permission granted to the receiving app.
        if (csvExporter2.prefs.getBoolean("send_after_export", false)) {
          Intent intent = new Intent("android.intent.action.SEND");
          intent.setType("*/*");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(csvExporter2.filePath)));
          activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(R.string.send_file)));
        }
        return;
    }
  }
}
