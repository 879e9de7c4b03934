/*
 * Timer task that sends message code 7 to the owner activity's uiHandler on each run, so the
 * refresh work runs on that handler's thread instead of the Timer thread. Kind 0 targets a
 * DiagramActivity and any other kind a MainActivity.
 */
package app.listeners;

import android.os.Message;

import com.ralvavio.main.torobid.activity.DiagramActivity;
import com.ralvavio.main.torobid.activity.MainActivity;

import java.util.TimerTask;

public final class PeriodicRefreshTask extends TimerTask
{
	public final BaseActivity owner;
	public final int kind;

	public PeriodicRefreshTask(BaseActivity in_owner, int in_kind)
	{
		super();
		kind = in_kind;
		owner = in_owner;
	}

	/* TimerTask implementation *************************************************/
	@Override public final void run()
	{
		switch (kind)
		{
			case 0:
			{
				final DiagramActivity activity = (DiagramActivity) owner;
				final Message threadMsg = activity.uiHandler.obtainMessage(7);
				activity.uiHandler.sendMessage(threadMsg);
				break;
			}

			default:
			{
				final MainActivity activity = (MainActivity) owner;
				final Message threadMsg = activity.uiHandler.obtainMessage(7);
				activity.uiHandler.sendMessage(threadMsg);
			}
		}
	}
}
