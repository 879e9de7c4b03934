// Stand-in for AndroidX AppCompat's AlertController.AlertParams: the values a dialog builder
// collects before it creates the dialog.
package alert;

public class AlertDialogParams {

    public int iconId;
    public CharSequence message;
    public boolean cancelable = true;
}
