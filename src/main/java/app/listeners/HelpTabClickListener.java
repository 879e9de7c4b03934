/*
 * Switches the help screen between its Bluetooth and Wi-Fi guides. Kind 0 sets the shared LiveData
 * mode to TRUE and shows a TypeFragment with type "BT". Every other kind sets FALSE and type
 * "WiFi". Both then recolor the two tab buttons and change the tip text, and ActionClickListener
 * kind 0 later reads the mode to pick which tutorial video to open.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.HelpActivity;
import com.google.android.material.button.MaterialButton;

import compat.ContextHelper;
import help.TypeFragment;

public final class HelpTabClickListener implements View.OnClickListener
{
	public final MaterialButton wifiTab, btTab, tipText;
	public final HelpActivity helpActivity;
	/**
	 * Shared with the help screen's video button, whose listener treats only Boolean.TRUE as the
	 * Bluetooth mode.
	 */
	public final MutableLiveData modeData;
	public final int kind;

	public HelpTabClickListener(HelpActivity activity,
											MutableLiveData mode, MaterialButton in_btTab, MaterialButton in_wifiTab,
											MaterialButton in_tipText, int tabId)
	{
		super();
		kind = tabId;
		helpActivity = activity;
		modeData = mode;
		wifiTab = in_wifiTab;
		btTab = in_btTab;
		tipText = in_tipText;
	}

	/* OnClickListener implementation *************************************************/
	@Override public final void onClick(final View view)
	{
		final HelpActivity activity;
		final MutableLiveData mode;
		final TypeFragment fragment;
		Bundle typeArgs;

		switch (kind)
		{
			case 0:
			{
				activity = helpActivity;
				mode = modeData;

				// The mode is set first, so a video button tapped after this tab opens the video
				// table for the same connection type.
				mode.setValue(Boolean.TRUE);
				(typeArgs = new Bundle()).putString("type", "BT");
				(fragment = new TypeFragment()).setArguments(typeArgs);
				activity.showFragment(fragment);
				btTab.setBackgroundColor(ContextHelper.getColor(activity, R.color.battleship_gray));
				wifiTab.setBackgroundColor(ContextHelper.getColor(activity, R.color.lion));
				tipText.setText(R.string.click_show_sample_image);
				break;
			}

			default:
			{
				activity = helpActivity;
				mode = modeData;

				mode.setValue(Boolean.FALSE);
				(typeArgs = new Bundle()).putString("type", "WiFi");
				(fragment = new TypeFragment()).setArguments(typeArgs);
				activity.showFragment(fragment);
				btTab.setBackgroundColor(ContextHelper.getColor(activity, R.color.battleship_gray));
				wifiTab.setBackgroundColor(ContextHelper.getColor(activity, R.color.lion));
				tipText.setText(R.string.click_show_sample_wifi);
			}
		}
	}
}
