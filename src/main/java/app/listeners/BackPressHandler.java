package app.listeners;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.DiagramActivity;
import com.ralvavio.main.torobid.activity.MainActivity;

import androidx.fragment.app.FragmentManager;

import viewholder.ViewHolderHost;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Kind 0 closes a DiagramActivity and kind 1 runs MainActivity's back logic. Any other kind,
 * including 2 from the controller constructor, goes to a FragmentManager. The manager
 * constructor sets enabled false; the activity constructor sets it true.
 */
public final class BackPressHandler
{
	public final CopyOnWriteArrayList listeners;
	public ViewHolderHost callback;
	public boolean enabled;
	public Object host;
	public int kind;

	public BackPressHandler(FragmentManager owner)
	{
		this(false);
		kind = 2;
		host = owner;
	}

	public BackPressHandler(BaseActivity owner, int in_kind)
	{
		this(true);
		kind = in_kind;
		host = owner;
	}

	public BackPressHandler(boolean enabled)
	{
		super();
		this.enabled = enabled;
		listeners = new CopyOnWriteArrayList();
	}

	public final void handleBack()
	{
		switch (kind)
		{
			default:
			{
				final FragmentManager controller = (FragmentManager) host;
				controller.execPendingActions(true);
				if (controller.backHandler.enabled) controller.popBackStack();
				else controller.backDispatcher.onBackPressed();
				break;
			}

			case 1:
			{
				final MainActivity activity = (MainActivity) host;

				//check if a Toast is being shown, then hide it
				final AppCompatTextView toastLabel = activity.findViewById(R.id.androidToast);
				// The toast label is cleared only while commStatus is 8.
				if ((toastLabel != null) && (toastLabel.getVisibility() == View.VISIBLE) &&
					(activity.commStatus == 8))
				{
					toastLabel.setVisibility(View.GONE);
					toastLabel.setText("");
					toastLabel.invalidate();
				}

				// Any non-zero commStatus keeps back inside the app. On tab 1 it asks for
				// confirmation; on other tabs it returns to tab 1.
				if (activity.commStatus != 0)
				{
					if (activity.currentTab == 1) {
						activity.showConfirmDialog(0, activity.getString(R.string.disconnect_connection), "");
					}
					else
					{
						//go back to the first tab
						activity.selectTab(1);
						activity.refreshTab();
					}
				}
				else if (MainActivity.lastBackPressTime < (System.currentTimeMillis() - 2500))
				{
					//double-tap to quit program
					(MainActivity.backToast = Toast.makeText(activity, R.string.double_tap_to_exit, Toast.LENGTH_SHORT)).show();
					// A second press within 2500 ms exits. For example, presses at 0 and 2000 ms
					// exit, while presses at 0 and 3000 ms show the toast again.
					MainActivity.lastBackPressTime = System.currentTimeMillis();
				}
				else
				{
					// The exit hint is cancelled so it does not stay on screen after exiting.
					if (MainActivity.backToast != null) MainActivity.backToast.cancel();
					activity.exitApp();
				}
				break;
			}

			case 0:
			{
				((DiagramActivity) host).finish();
			}
		}
	}
}
