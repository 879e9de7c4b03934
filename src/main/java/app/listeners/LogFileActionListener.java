/*
 * Handles clicks in dialogs about log files and, in one mode, a test prompt on the main screen.
 * The mode fixed at construction decides which branch runs and how owner and payload are cast.
 * Mode 0 is the per-file choice dialog: button 0 opens or shares the file, 1 builds a delete
 * confirmation whose OK button is a new instance in mode 1 with the same item and position, and 2
 * shares it. Mode 1 deletes the file and updates the list. Any other mode treats payload as a
 * message string, sends a telegram with position as its argument and shows a warning dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import app.obd.LogFileItem;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.LogFilesListActivity;
import com.ralvavio.main.torobid.activity.MainActivity;
import com.google.android.gms.internal.ads.Rt;

import connection.ConnectionService;

import java.io.File;

public final class LogFileActionListener implements DialogInterface.OnClickListener {

    /**
     * Holds a LogFileItem in modes 0 and 1 and a String message in any other mode; a mismatch
     * throws ClassCastException in onClick.
     */
    public final Object payload;
    /**
     * Cast to LogFilesListActivity in modes 0 and 1 and to MainActivity in any other mode.
     */
    public final BaseActivity owner;
    /**
     * Row index into the list activity's items in modes 0 and 1; in the default mode it is passed
     * to writeTelegram instead.
     */
    public final int position;
    public final int mode;

    public LogFileActionListener(BaseActivity baseActivity, Object obj, int i, int i2) {
        mode = i2;
        owner = baseActivity;
        payload = obj;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        LogFileItem logFileItem;
        BaseActivity baseActivity = this.owner;
        int position = this.position;
        Object payload = this.payload;
        switch (mode) {
            case 0:
                LogFilesListActivity logFilesListActivity = (LogFilesListActivity) baseActivity;
                logFileItem = (LogFileItem) payload;
                // Values 0, 1 and 2 pick the actions; any other value returns early, so dismiss is
                // skipped and the dialog stays open.
                if (whichButton == 0) {
                    String str = logFileItem.path;
                    // For a ".csv" path, the number between the last '-' and the next '.' decides
                    // the action. For example, "trip-7.csv" gives 7, which is over 4, so the file
                    // is viewed; "trip-3.csv" is opened as a log. A name without that number is
                    // viewed too, since the log screen needs it.
                    boolean z = false;
                    // Paths that do not end in ".csv" keep z false and go to openLog.
                    if (str.endsWith(".csv")) {
                        // Because the path ends with ".csv", the text after the last '-' always
                        // contains a '.', so the inner substring cannot fail. With no '-' at all,
                        // lastIndexOf gives -1 and the whole path is parsed, which usually ends in
                        // the catch.
                        String substring = str.substring(str.lastIndexOf("-") + 1);
                        try {
                            if (Integer.parseInt(substring.substring(0, substring.indexOf("."))) > 4) {
                                z = true;
                            }
                        } catch (NumberFormatException e) {
                            z = true;
                        }
                    }
                    if (z) {
                        logFilesListActivity.shareFile(logFileItem.path);
                    } else {
                        // selectedPath is set before openLog is called.
                        logFilesListActivity.selectedPath = logFileItem.path;
                        logFilesListActivity.openLog(logFileItem.path);
                    }
                } else if (whichButton == 1) {
                    try {
                        // The confirmation is not cancelable. OK passes the same item and position
                        // to a mode-1 instance, and Cancel has no listener.
                        dialogs.AlertDialogBuilder builder = new dialogs.AlertDialogBuilder(logFilesListActivity, R.style.DialogStyle);
                        builder.setTitle(R.string.delete_file_title);
                        alert.AlertDialogParams alertDialogParams = builder.params;
                        alertDialogParams.iconId = R.mipmap.ic_launcher;
                        alertDialogParams.cancelable = false;
                        builder.setPositiveButton(android.R.string.ok, new LogFileActionListener(logFilesListActivity, logFileItem, position, 1));
                        builder.setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null);
                        builder.show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                } else if (whichButton == 2) {
                    logFilesListActivity.shareFile(logFileItem.path);
                } else {
                    return;
                }
                // Reached after buttons 0 to 2, including when building the confirmation threw.
                dialogInterface.dismiss();
                break;
            case 1:
                LogFilesListActivity logFilesListActivity2 = (LogFilesListActivity) baseActivity;
                // The row at position is removed only if the file was actually deleted. A failed
                // delete changes nothing and shows no toast, and a missing file only shows a
                // toast. position must still index the same item in items.
                File file = new File(((LogFileItem) payload).path);
                if (file.exists()) {
                    if (file.delete()) {
                        logFilesListActivity2.items.remove(position);
                        // notifyChanged follows the remove so the adapter redraws from the
                        // shortened items list.
                        logFilesListActivity2.adapter.observable.notifyChanged();
                        BaseActivity.showToast(logFilesListActivity2, logFilesListActivity2.getString(R.string.file_deleted));
                    }
                } else {
                    BaseActivity.showToast(logFilesListActivity2, logFilesListActivity2.getString(R.string.file_not_found));
                }
                dialogInterface.dismiss();
                break;
            default:
                String str2 = (String) payload;
                MainActivity mainActivity = (MainActivity) baseActivity;
                try {
                    // An empty char array is sent with 8 and the position; the warning dialog
                    // appears only if writeTelegram does not throw.
                    char[] cArr = new char[0];
                    ConnectionService.elmLib.writeTelegram(cArr, 8, Integer.valueOf(position));
                    dialogs.AlertDialogBuilder builder2 = new dialogs.AlertDialogBuilder(mainActivity, R.style.DialogStyle);
                    alert.AlertDialogParams alertDialogParams2 = builder2.params;
                    alertDialogParams2.iconId = R.drawable.ic_dialog_warning;
                    alertDialogParams2.message = str2;
                    alertDialogParams2.cancelable = false;
                    builder2.setTitle(R.string.test_started);
                    // OK only dismisses, through NoMoreDialogListener mode 0; Cancel has no
                    // listener.
                    builder2.setPositiveButton(android.R.string.ok, new NoMoreDialogListener(0));
                    builder2.setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null);
                    builder2.show();
                } catch (Exception e2) {
                    Rt.q(e2, e2);
                }
                break;
        }
    }
}
