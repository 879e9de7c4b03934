// Stand-in for AndroidX AppCompat's AlertDialog.Builder: the framework builder, with the icon,
// message and cancelable flag kept in params and applied when the dialog is created.
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import alert.AlertDialogParams;

public class AlertDialogBuilder extends AlertDialog.Builder {

    public final AlertDialogParams params = new AlertDialogParams();

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        params.message = getContext().getText(messageId);
        return this;
    }

    @Override
    public AlertDialog create() {
        if (params.iconId != 0) {
            setIcon(params.iconId);
        }
        if (params.message != null) {
            super.setMessage(params.message);
        }
        setCancelable(params.cancelable);
        return super.create();
    }
}
