package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    // Consumes the back key so the dialog is not dismissed by it.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // KeyEvent.KEYCODE_BACK is 4. True is returned for both the down and the up event.
        return i == 4;
    }
}
