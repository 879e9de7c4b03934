/*
 * Reacts to a ResultMessage according to mode. In mode 0 payload is a MainActivity and the message
 * text is shown as a short toast, skipped when the message is null. In any other mode payload is a
 * MainBillingListener whose checkBillingState runs, and the message is ignored.
 */
package app.listeners;

import android.widget.Toast;

import com.ralvavio.main.torobid.activity.MainActivity;

public final class PurchaseResultHandler {
    public final Object payload;
    public final int mode;

    public PurchaseResultHandler(Object obj, int i) {
        mode = i;
        payload = obj;
    }

    public final void showToast(messages.ResultMessage resultMessage) {
        Object payload = this.payload;
        switch (mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) payload;
                if (resultMessage != null) {
                    Toast.makeText(mainActivity, resultMessage.text, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                ((MainBillingListener) payload).checkBillingState();
                break;
        }
    }
}
