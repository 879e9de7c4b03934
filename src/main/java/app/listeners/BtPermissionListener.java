/*
 * Reacts to the result of the Bluetooth permission request, a map from permission name to granted
 * flag. Only the first denied permission is acted on. If the system says a rationale should be
 * shown, the request is repeated. Otherwise a dialog offers settings or exit, with both buttons
 * handled by BtDialogClickListener kind 0.
 */
package app.listeners;

import android.app.AlertDialog;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.BtDeviceListActivity;

import compat.ContextHelper;
import results.PermissionRequester;

import java.util.Iterator;
import java.util.Map;

public final class BtPermissionListener implements PermissionRequester
{
	public final BtDeviceListActivity activity;

	public BtPermissionListener(BtDeviceListActivity activity) { super(); this.activity = activity; }

	/* PermissionRequester implementation ********************************************/
	@Override @SuppressWarnings("unchecked")
	public void onResult(final Object in_result)
	{
		final Map<String, Boolean> result = (Map<String, Boolean>) in_result;
		final Iterator<String> perms = result.keySet().iterator();
		for (String perm; perms.hasNext();)
			if (Boolean.FALSE.equals(result.get(perm = perms.next())))
			{
				if (ContextHelper.shouldShowRationale(activity, perm))
					activity.requestBtPermissions();
				else
				{
					//let the user retry the request or go back to the main screen
					final BtDialogClickListener clickListener = new BtDialogClickListener(activity, 0);
					// No dialog is shown on a finishing activity, and any exception thrown while
					// building or showing it is caught and dropped.
					if (!activity.isFinishing())
					{
						try {
							new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(R.string.permission_denied)
								.setPositiveButton(R.string.settings, clickListener).setNegativeButton(R.string.exit, clickListener)
								.create().show();
						} catch (Exception e) {
							e.fillInStackTrace();
						}
					}
				}
				// Stops after the first denial, so one result never starts more than one request
				// or dialog.
				break;
			}
	}
}
