/*
 * Dismisses its dialog on click; in any mode other than 0 it first writes NoMore = false to the
 * shared preferences. LogFileActionListener uses mode 0, a plain dismiss.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ralvavio.main.torobid.activity.MainActivity;

public final class NoMoreDialogListener implements DialogInterface.OnClickListener {

    public final int mode;

    public NoMoreDialogListener(int i) {
        mode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        switch (mode) {
            case 0:
                dialogInterface.dismiss();
                break;
            default:
                MainActivity.preferences.edit().putBoolean("NoMore", false).apply();
                dialogInterface.dismiss();
                break;
        }
    }
}
