/*
 * Handles clicks for several screens, with kind choosing the action and first and second holding
 * the objects that action casts them to. Kind 1 asks a LogFileSelector's selection listener to
 * show the menu for a LogFileEntry's index. Kind 2, and every kind other than 0 and 1, shows the
 * item menu of the LogFilesListActivity that owns a LogFileAdapterHolder, at the ListItemHolder's
 * adapter position. Kind 0 opens a tutorial video chosen by a LiveData flag and the device
 * language, trying the YouTube app, then any viewer, then a share chooser.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import recycler.ListItemHolder;

import app.speedtest.LogFileAdapterHolder;
import app.speedtest.LogFileEntry;
import app.speedtest.LogFileSelector;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.HelpActivity;
import com.ralvavio.main.torobid.activity.LogFilesListActivity;

import java.util.Locale;

public final class ActionClickListener implements View.OnClickListener
{
	/**
	 * Their types depend on kind: selector and entry for 1, adapter holder and list item holder
	 * for 2 and the others, HelpActivity and MutableLiveData for 0; a mismatch fails with
	 * ClassCastException in onClick.
	 */
	public final Object first, second;
	public final int kind;

	public ActionClickListener(Object owner, int in_kind, Object msg)
	{
		super();
		kind = in_kind;
		first = owner;
		second = msg;
	}

	/* OnClickListener implementation *******************************************/
	@Override public final void onClick(final View view)
	{
		final ListItemHolder item;
		final LogFilesListActivity activity;
		final LogFileSelector selector;
		final LogFileEntry file;

		switch (kind)
		{
			case 1:
			{
				selector = (LogFileSelector) first;
				file = (LogFileEntry) second;

				selector.selectionListener.showItemMenu(file.index);
				break;
			}

			// A holder not attached to a RecyclerView reports NO_POSITION (-1), which
			// showItemMenu receives unchanged.
			case 2:
			{
				(activity = (LogFilesListActivity) ((LogFileAdapterHolder) first).owner).showItemMenu((item = (ListItemHolder) second).recyclerView != null ?
					item.recyclerView.getAdapterPositionInRecyclerView(item) : RecyclerView.NO_POSITION);
				break;
			}

			// Same path as case 2, so any unlisted kind is handled as a list item click.
			default:
			{
				(activity = (LogFilesListActivity) ((LogFileAdapterHolder) first).owner).showItemMenu((item = (ListItemHolder) second).recyclerView != null ?
					item.recyclerView.getAdapterPositionInRecyclerView(item) : RecyclerView.NO_POSITION);
				break;
			}

			case 0:
			{
				final HelpActivity activity1 = (HelpActivity) first;

				String videoUrl = null;
				// Only Boolean.TRUE picks the first table, and HelpTabClickListener kind 0 sets
				// that value for the BT tab; FALSE, null or any other value picks the second
				// table.
				if (Boolean.TRUE.equals(((MutableLiveData) second).getValue()))
					switch (Locale.getDefault().getLanguage())
					{
						case "es": videoUrl = "https://youtu.be/C7S8l4cdruE"; break;
						case "ru": videoUrl = "https://youtu.be/d89xTXgPYLY"; break;
						case "pt": videoUrl = "https://youtu.be/SDMbnc_ue6I"; break;
						case "bg": videoUrl = "https://youtu.be/F2Tz02lwTB0"; break;
						// Any language without an entry of its own, matched on the code from
						// Locale.getLanguage, gets the default link.
						default: videoUrl = "https://youtu.be/8QO80hnCUCQ";
					}
				else
					switch (Locale.getDefault().getLanguage())
					{
						case "es": videoUrl = "https://youtu.be/zy2mJi3nL-E"; break;
						case "pt": videoUrl = "https://youtu.be/rPYPlVovNqs"; break;
						case "ru": videoUrl = "https://youtu.be/Gy7xr9m6Mcw"; break;
						default: videoUrl = "https://youtu.be/NQpatopCfVg";
					}

				//open the tutorial on YouTube (if you have the app installed, or via web browser)
				final Intent videoPlayer = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
				// Limiting the intent to the YouTube app makes startActivity throw
				// ActivityNotFoundException when that app is absent, which leads to the plain
				// ACTION_VIEW retry below.
				videoPlayer.setPackage("com.google.android.youtube");

				try {
					activity1.startActivity(videoPlayer);
				} catch (final ActivityNotFoundException isE) {
					try {
						activity1.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
					} catch (final ActivityNotFoundException isF) {
						//no viewer at all, so offer to share the link
						final Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity1.getString(R.string.app_name));
						sendIntent.putExtra(Intent.EXTRA_TEXT, videoUrl);
						// Reached only when neither the YouTube app nor any other app can view the
						// link; the chooser lets the user send it on as text.
						activity1.startActivity(Intent.createChooser(sendIntent, activity1.getString(R.string.share_link_to_video)));
					}

					isE.fillInStackTrace();
				}
			}
		}
	}
}
