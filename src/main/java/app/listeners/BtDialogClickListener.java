/*
 * Handles dialog button and list taps. Kind 0 serves the Bluetooth permission dialog of a
 * BtDeviceListActivity. Any other kind treats owner as the array of ECU address items shown in the
 * list, and makes the tapped item the active address and the saved one.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvavio.main.torobid.activity.BtDeviceListActivity;
import com.ralvavio.main.torobid.activity.MainActivity;

import connection.ConnectionService;

public final class BtDialogClickListener implements DialogInterface.OnClickListener
{
	public final int kind;
	public final Object owner;

	public BtDialogClickListener(Object in_owner, int in_kind)
	{
		super();
		kind = in_kind;
		owner = in_owner;
	}

	/* OnClickListener implementation *******************************************/
	@Override public final void onClick(final DialogInterface dialog, final int which)
	{
		switch (kind)
		{
			case 0:
			{
				final BtDeviceListActivity btActivity = (BtDeviceListActivity) owner;
				switch (which)
				{
					case DialogInterface.BUTTON_NEGATIVE: btActivity.startActivity(new Intent(btActivity, MainActivity.class)); break;
					case DialogInterface.BUTTON_POSITIVE: btActivity.requestBtPermissions(); break;
					// Other buttons leave the dialog open, because return skips the dismiss below.
					default: return;
				}
				dialog.dismiss();
				break;
			}

			default:
			{
				//user has targeted an ECU address
				final int selectedAddress = Integer.parseInt(((CharSequence[]) owner)[which].toString().substring(2), 16);
				ConnectionService.elmLib.setEcuAddress(selectedAddress);

				//save ECU address
				MainActivity.preferences.edit().putInt("LAST_ECU_ADDRESS", selectedAddress).apply();
				dialog.dismiss();
			}
		}
	}
}
