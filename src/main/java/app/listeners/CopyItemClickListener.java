package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.LoadDtcActivity;

/**
 * Copies the tapped DTC text to the clipboard under an empty label.
 */
public final class CopyItemClickListener implements AdapterView.OnItemClickListener
{
	public final LoadDtcActivity activity;

	public CopyItemClickListener(LoadDtcActivity in_activity) { super(); activity = in_activity; }

	@Override public final void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		final LoadDtcActivity dtcActivity = activity;

		//push and announce the DTC to the clipboard manager
		final String dtc = (String) dtcActivity.adapter.getItem(pos);
		final ClipboardManager copyTo = (ClipboardManager) dtcActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		copyTo.setPrimaryClip(ClipData.newPlainText("", dtc));
		// The confirmation toast appears only up to API level 32; from 33 on the system shows its
		// own notice.
		if (Build.VERSION.SDK_INT <= 32) BaseActivity.showToast(dtcActivity, dtcActivity.getString(R.string.copied_to_clipboard));
	}
}
