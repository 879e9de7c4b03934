package tasks;

import android.app.AlertDialog;

import app.listeners.MainDialogListener;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.MainActivity;

/**
 * Shows a dialog on the UI thread. Kind 3 (the only kind posted) tells that the store cannot be
 * reached; its button finishes the start-up through MainDialogListener's default mode.
 */
public final class DialogRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean cancelable;
    public final int kind;

    public DialogRunnable(MainActivity activity, boolean cancelable, int kind) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.billing_error_title)
                .setMessage(R.string.billing_error_message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new MainDialogListener(activity, 5))
                .show();
    }
}
